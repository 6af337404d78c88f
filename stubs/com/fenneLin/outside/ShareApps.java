// Stand-in for the WeChat and QQ apps and their share SDKs (which can't be had): they take what the
// app shares to them (to a WeChat friend or moments, to a QQ friend or Qzone) and keep it, in the
// order shared, instead of posting it. WeChat counts as installed.
package com.fenneLin.outside;

import java.util.ArrayList;
import java.util.List;

public final class ShareApps {
	public static final String WECHAT_FRIEND = "wechat";
	public static final String WECHAT_MOMENTS = "moments";
	public static final String QQ = "qq";
	public static final String QZONE = "qzone";

	/** One share received: where it went and what it held. */
	public static final class Share {
		public final String target;
		public final String title;
		public final String text;
		public final String url;
		public final String image;

		Share(String target, String title, String text, String url, String image) {
			this.target = target;
			this.title = title;
			this.text = text;
			this.url = url;
			this.image = image;
		}
	}

	private static final List<Share> received = new ArrayList<Share>();
	private static String registeredAppId;

	private ShareApps() {
	}

	/**
	 * Always true, unlike the WeChat SDK, which reports whether the app is really on the device.
	 */
	public static boolean isWechatInstalled() {
		return true;
	}

	/** Registers the app with WeChat (needed before a share). */
	public static synchronized void registerWechat(String appId) {
		registeredAppId = appId;
	}

	/**
	 * Takes a share; false when the target can't take it (the app not registered with WeChat).
	 */
	public static synchronized boolean send(String target, String title, String text, String url, String image) {
		boolean wechat = WECHAT_FRIEND.equals(target) || WECHAT_MOMENTS.equals(target);
		if (wechat && registeredAppId == null) {
			return false;
		}
		// Only kept in memory, where the real SDKs hand the share to WeChat or QQ.
		received.add(new Share(target, title, text, url, image));
		return true;
	}

	/** The shares received so far, oldest first. */
	public static synchronized List<Share> getReceived() {
		return new ArrayList<Share>(received);
	}
}
