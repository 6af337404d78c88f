/*
 * A lazily created singleton holds at most one pending OAuth callback. The three outcome methods
 * take and clear that callback, so each sign-in result is delivered once and a repeated outcome is
 * dropped.
 */
package com.fenneLin.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityComm.WBShareActivity;

/**
 * Third-party sign-in for the login pages: Weibo through WBShareActivity (type 1), which hands
 * the outcome back here; WeChat through the WeChat app, which this build does not carry, so a
 * WeChat sign-in always fails. One sign-in runs at a time: its callback is kept until the outcome.
 */
public final class AppCoinManager {
	/**
	 * Sent to WBShareActivity as the "type" extra and reported back to onAuthSuccess as the tag.
	 */
	private static final int TAG_WEIBO = 1;
	private static AppCoinManager instance;
	private OauthCallback callback;

	private AppCoinManager() {
	}

	public static AppCoinManager getInstance() {
		if (instance == null) {
			instance = new AppCoinManager();
		}
		return instance;
	}

	public void loginWeibo(Context context, String appKey, String scope, OauthCallback callback) {
		// Replaces the callback of any earlier sign-in that has not ended; that earlier callback
		// is then never told.
		this.callback = callback;
		Intent intent = new Intent(context, WBShareActivity.class);
		intent.putExtra("type", TAG_WEIBO);
		intent.putExtra("appid", appKey);
		intent.putExtra("scope", scope);
		context.startActivity(intent);
	}

	public void loginWeixin(Context context, String appId, String scope, String state,
			OauthCallback callback) {
		// Drops any pending callback and reports failure to the callback passed in, before this
		// method returns.
		this.callback = null;
		callback.onAuthFailed();
	}

	public void onAuthComplete(Bundle token) {
		OauthCallback cb = take();
		if (cb != null) {
			cb.onAuthSuccess(token, TAG_WEIBO);
		}
	}

	public void onAuthFail() {
		OauthCallback cb = take();
		if (cb != null) {
			cb.onAuthFailed();
		}
	}

	public void onAuthCancel() {
		OauthCallback cb = take();
		if (cb != null) {
			cb.onAuthCancel();
		}
	}

	/**
	 * Reads and clears the callback in one step, so a second outcome from the activity finds null
	 * and is ignored.
	 */
	private OauthCallback take() {
		OauthCallback cb = callback;
		callback = null;
		return cb;
	}
}
