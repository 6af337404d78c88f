// Stand-in for the WeChat and QQ apps and their share SDKs (which can't be had): they take what the
// app shares to them (to a WeChat friend or moments, to a QQ friend or Qzone) and keep it, in the
// order shared, instead of posting it. Whether WeChat is installed is a setting of the stand-in
// (it is, by default).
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
	private static boolean wechatInstalled = true;
	private static String registeredAppId;

	private ShareApps() {
	}

	public static synchronized void setWechatInstalled(boolean installed) {
		wechatInstalled = installed;
	}

	public static synchronized boolean isWechatInstalled() {
		return wechatInstalled;
	}

	/** Registers the app with WeChat (needed before a share). */
	public static synchronized void registerWechat(String appId) {
		registeredAppId = appId;
	}

	/**
	 * Takes a share; false when the target can't take it (WeChat not installed or the app not
	 * registered with it).
	 */
	public static synchronized boolean send(String target, String title, String text, String url, String image) {
		boolean wechat = WECHAT_FRIEND.equals(target) || WECHAT_MOMENTS.equals(target);
		if (wechat && (!wechatInstalled || registeredAppId == null)) {
			return false;
		}
		received.add(new Share(target, title, text, url, image));
		return true;
	}

	/** The shares received so far, oldest first. */
	public static synchronized List<Share> getReceived() {
		return new ArrayList<Share>(received);
	}
}
