// Stand-in for the MobTools helper of the ShareSDK: looks a string resource up by its name.
package com.mob.tools.utils;

import android.content.Context;

public class R {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
