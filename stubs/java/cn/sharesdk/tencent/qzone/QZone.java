// Stand-in for the ShareSDK social sharing SDK: the QZone platform's name and share parameters.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's QZone, which extends Platform, this stub is not a platform itself.
 */
public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
		private static final long serialVersionUID = 1L;
	}
}
