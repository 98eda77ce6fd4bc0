// Stand-in for the ShareSDK social sharing SDK: a platform records the last share and its
// account state, and reports the share as completed through its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private boolean valid;
	public ShareParams lastShare;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
	}

	public void SSOSetting(boolean disable) {
	}

	/**
	 * This stub always calls onComplete at once and never onError or onCancel, unlike ShareSDK,
	 * which sends the share to the platform.
	 */
	public void share(ShareParams params) {
		lastShare = params;
		valid = true;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public void setText(String text) {
			put("text", text);
		}

		public void setTitle(String title) {
			put("title", title);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
