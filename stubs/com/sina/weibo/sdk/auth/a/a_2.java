// Stand-in for the Weibo sign-in SDK (which can't be had): keeps the user's token in the app's
// preferences.
package com.sina.weibo.sdk.auth.a;

import android.content.Context;
import android.content.SharedPreferences;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.b_2;

public class a_2 {
	private static final String PREFS = "weibo_token";

	/** The kept token (an invalid one when none is kept). */
	public static b_2 a(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Bundle b = new Bundle();
		b.putString("access_token", p.getString("access_token", ""));
		b.putString("uid", p.getString("uid", ""));
		long left = (p.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000;
		b.putLong("expires_in", left);
		return b_2.a(b);
	}

	/** Keeps the token. */
	public static void a(Context context, b_2 token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.token)
				.putString("uid", token.uid)
				.putLong("expires_at", token.expiresAt).apply();
	}

	/** Forgets the token. */
	public static void b(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
