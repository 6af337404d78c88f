/*
 * A singleton keeps one pending OnLoadListener, replaced by each share or publish call. Weibo goes
 * through WBShareActivity; WeChat goes through WeChatShare, with the outcome decided right here;
 * QQ and Qzone go through QQShare. The services and screens report back through onShareSucceeded,
 * onShareFail and onShareCancel, each of which clears the listener before calling it.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.BookBarBookSharePublish;
import com.fenneLin.activityComm.WBShareActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.utils.QQShare;
import com.fenneLin.utils.WeChatShare;

/**
 * Shares a page (title, text, address, picture) to a service: 0 Weibo, 1 a WeChat friend, 2 the
 * WeChat moments, 3 a QQ friend, 4 Qzone; or opens the book bar's publish screen. The listener of
 * the latest share hears how it ended (the services report it through the on... calls).
 */
public final class ShareManager {
	public static final int TYPE_WEIBO = 0;
	public static final int TYPE_WECHAT = 1;
	public static final int TYPE_MOMENTS = 2;
	public static final int TYPE_QQ = 3;
	public static final int TYPE_QZONE = 4;

	private static ShareManager instance;
	/**
	 * The listener of the latest share or publish; an earlier one still waiting is replaced and
	 * never told.
	 */
	private OnLoadListener pending;

	private ShareManager() {
	}

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Shares a page; the picture is the address iconUrl or the bitmap thumb (either may be null).
	 * Weibo takes the text only, which its callers write with the title ("title--content").
	 */
	public void share(Activity activity, int shareType, String title, String content, String url, String iconUrl,
			Bitmap thumb, OnLoadListener listener) {
		pending = listener;
		switch (shareType) {
		case TYPE_WEIBO: {
			Bundle extras = new Bundle();
			// WBShareActivity gets type 0 here, while AppCoinManager sends type 1 for sign-in.
			extras.putInt("type", 0);
			extras.putBoolean("iswebpage", true);
			// A null text or address is sent as an empty string.
			extras.putString("desc", content == null ? "" : content);
			extras.putString("url", url == null ? "" : url);
			// The picture extras are added only when given.
			if (iconUrl != null) {
				extras.putString("imageUrl", iconUrl);
			}
			if (thumb != null) {
				extras.putParcelable("thumb", thumb);
			}
			activity.startActivity(new Intent(activity, WBShareActivity.class).putExtras(extras));
			break;
		}
		case TYPE_WECHAT:
		case TYPE_MOMENTS: {
			WeChatShare.register(activity);
			// Moments also need timeline support; failing either check shows a toast and reports
			// failure at once.
			if (!WeChatShare.isInstalled(activity)
					|| (shareType == TYPE_MOMENTS && !WeChatShare.isTimelineSupported(activity))) {
				Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				onShareFail();
			} else if (WeChatShare.shareWebPage(activity, title, content, url, thumb, shareType == TYPE_MOMENTS)) {
				onShareSucceeded();
			} else {
				onShareFail();
			}
			break;
		}
		case TYPE_QQ:
			// The QQ outcome comes back later through the on... methods; the app's name string is
			// passed along.
			QQShare.shareToQQ(activity, title, content, url, iconUrl, activity.getString(R.string.app_name));
			break;
		case TYPE_QZONE:
			QQShare.shareToQzone(activity, title, content, url, iconUrl);
			break;
		// An unknown type does nothing and leaves the listener pending until a later share
		// replaces it.
		default:
			break;
		}
	}

	/**
	 * Opens the book bar's publish screen with the args; newDraft drops a draft kept from before.
	 * The listener hears how sending the post ends.
	 */
	public void publish(Activity activity, BookShareMeta.MBookBarPublishArgs args, boolean newDraft,
			OnLoadListener listener) {
		pending = listener;
		if (newDraft) {
			// Clearing the static currentPublish opens the screen without the previous draft.
			BookBarBookSharePublish.currentPublish = null;
		}
		Intent intent = new Intent(activity, BookBarBookSharePublish.class);
		intent.putExtra("default_intent_key", args);
		activity.startActivity(intent);
	}

	/**
	 * Same as publish.
	 */
	public void shareToBookBar(Activity activity, BookShareMeta.MBookBarPublishArgs args, boolean newDraft,
			OnLoadListener listener) {
		publish(activity, args, newDraft, listener);
	}

	public void onShareSucceeded() {
		// Cleared before the call, so a listener that starts another share from its callback keeps
		// that new share's listener pending.
		OnLoadListener listener = pending;
		pending = null;
		if (listener != null) {
			listener.onSuccess();
		}
	}

	public void onShareFail() {
		OnLoadListener listener = pending;
		pending = null;
		if (listener != null) {
			listener.onFailure();
		}
	}

	public void onShareCancel() {
		OnLoadListener listener = pending;
		pending = null;
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Alias of onShareCancel.
	 */
	public void onShareCanceled() {
		onShareCancel();
	}
}
