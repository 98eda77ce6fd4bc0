// Stand-in for the ShareSDK social sharing SDK (no registry serves it): called members only.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * This stub does nothing here, unlike ShareSDK, whose initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	/** One platform object per name, so a run can read what it was asked to share. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}
