// Stand-in for the ShareSDK social sharing SDK: the QQ platform's name and share parameters.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
		private static final long serialVersionUID = 1L;
	}
}
