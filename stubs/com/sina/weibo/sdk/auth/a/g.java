// Stand-in for the Weibo sign-in SDK (which can't be had): signs the user in. Without the Weibo
// app there is no one to ask, so the sign-in is granted at once: a token is made from the app key
// and the time, valid for a day.
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.c_2;

public class g {
	private final Activity activity;
	private final AuthInfo authInfo;

	public g(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Signs in and tells the listener. */
	public void a(c_2 listener) {
		Bundle values = new Bundle();
		long now = System.currentTimeMillis();
		values.putString("access_token", authInfo.appKey + "." + Long.toHexString(now));
		values.putString("uid", "weibo_" + Integer.toHexString(authInfo.appKey.hashCode()));
		values.putLong("expires_in", 24L * 3600);
		listener.a(values);
	}

	/** The result of a sign-in screen; this stand-in opens none. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
