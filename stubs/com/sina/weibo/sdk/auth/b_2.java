// Stand-in for the Weibo sign-in SDK (which can't be had): a user's access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A token: its text, the user it belongs to and when it expires (ms). */
public class b_2 {
	public String token = "";
	public String uid = "";
	public long expiresAt;

	/** The token of a sign-in answer. */
	public static b_2 a(Bundle bundle) {
		b_2 t = new b_2();
		if (bundle != null) {
			t.token = bundle.getString("access_token", "");
			t.uid = bundle.getString("uid", "");
			t.expiresAt = System.currentTimeMillis() + 1000L * bundle.getLong("expires_in", 0);
		}
		return t;
	}

	/** Whether the token is there and not yet expired. */
	public boolean a() {
		return token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}

	/** The token's text. */
	public String c() {
		return token;
	}
}
