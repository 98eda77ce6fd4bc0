// Stand-in for the ShareSDK social sharing SDK: the SinaWeibo platform's name and share parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
		private static final long serialVersionUID = 1L;
	}
}
