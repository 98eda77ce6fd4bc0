// Stand-in for the Umeng analytics SDK (no registry serves it): it counts nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method is empty, while Umeng's agent records and uploads these events.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
