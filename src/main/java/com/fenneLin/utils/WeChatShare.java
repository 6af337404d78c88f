/*
 * Each call goes to ShareApps, with WECHAT_MOMENTS or WECHAT_FRIEND chosen from timeline, and
 * returns whether ShareApps sent the share. register hands APP_ID to ShareApps and must run before
 * the first share.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenneLin.outside.ShareApps;

/**
 * Shares to WeChat (a friend, or the moments when timeline is set). The app registers with
 * WeChat before it shares.
 */
public final class WeChatShare {
	static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private WeChatShare() {
	}

	public static void register(Context context) {
		ShareApps.registerWechat(APP_ID);
	}

	public static boolean isInstalled(Context context) {
		return ShareApps.isWechatInstalled();
	}

	/** Whether the installed WeChat can post to the moments. */
	public static boolean isTimelineSupported(Context context) {
		// Gives the same answer as isInstalled.
		return ShareApps.isWechatInstalled();
	}

	public static boolean shareText(Context context, String text, boolean timeline) {
		// Only the text is sent, in the summary slot; the title, address and picture are null.
		return ShareApps.send(timeline ? ShareApps.WECHAT_MOMENTS : ShareApps.WECHAT_FRIEND, null, text, null, null);
	}

	/** A page: its title, description, address and a small picture (may be null). */
	public static boolean shareWebPage(Context context, String title, String description, String url, Bitmap thumb,
			boolean timeline) {
		// The thumb's width and height go as text, such as 120x80, in the picture slot; a null
		// thumb sends no picture.
		return ShareApps.send(timeline ? ShareApps.WECHAT_MOMENTS : ShareApps.WECHAT_FRIEND, title, description, url,
				thumb == null ? null : thumb.getWidth() + "x" + thumb.getHeight());
	}
}
