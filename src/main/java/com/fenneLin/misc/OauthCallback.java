/*
 * AppCoinManager calls one of these per sign-in and then forgets the callback.
 */
package com.fenneLin.misc;

/**
 * Told how a third-party sign-in through AppCoinManager ended.
 */
public interface OauthCallback {
	/**
	 * tag 0: WeChat, result the String[] {code, state}; tag 1: Weibo, result the Bundle of the
	 * token (access_token, refresh_token, expires_in).
	 */
	void onAuthSuccess(Object result, int tag);

	void onAuthFailed();

	void onAuthCancel();
}
