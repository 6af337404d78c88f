/*
 * Receives the Weibo SDK's authorization result during a share. The no-argument case does nothing,
 * an error shows a toast, and a success parses the returned bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.Toast;

/**
 * The sign-in Weibo asks for while it posts a share: a new token is kept for the next shares.
 */
final class SsoAuthCallback implements com.sina.weibo.sdk.auth.c_2 {
	private final WBShareActivity activity;

	SsoAuthCallback(WBShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(Bundle values) {
		com.sina.weibo.sdk.auth.b_2 token = com.sina.weibo.sdk.auth.b_2.a(values);
		// The parsed value replaces activity.accessToken and is passed to a_2.a only when its a()
		// returns true; otherwise the earlier token stays.
		if (token.a()) {
			activity.accessToken = token;
			com.sina.weibo.sdk.auth.a.a_2.a(activity, token);
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c_2 exception) {
		Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
	}
}
