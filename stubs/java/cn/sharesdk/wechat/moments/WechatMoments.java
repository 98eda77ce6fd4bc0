// Stand-in for the ShareSDK social sharing SDK: the WechatMoments platform's name and share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Unlike ShareSDK's WechatMoments, which extends Platform, this stub is not a platform itself.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
		private static final long serialVersionUID = 1L;
	}
}
