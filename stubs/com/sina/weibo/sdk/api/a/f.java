// Stand-in for the Weibo share SDK (which can't be had): the share service. It keeps each
// message posted (in the order posted) instead of handing it to the Weibo app, and answers the
// activity that sent it at once, as the Weibo app does when it comes back.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.List;

/** The share service of one app key (made by l.a). */
public class f {
	/** Every message posted, oldest first. */
	public static final List<com.sina.weibo.sdk.api.e> POSTED = new ArrayList<com.sina.weibo.sdk.api.e>();

	final String appKey;
	private boolean registered;
	private c_2 pending;

	f(String appKey) {
		this.appKey = appKey;
	}

	/** Registers the app with the service. */
	public boolean b() {
		registered = true;
		return true;
	}

	/** Whether long posts (up to 2000 characters) are supported. */
	public boolean a() {
		return registered;
	}

	/**
	 * Posts the request's message with the user's token; an empty token is refused. The answer goes
	 * to the activity when it hears answers.
	 */
	public boolean a(Activity activity, i request, AuthInfo authInfo, String token, com.sina.weibo.sdk.auth.c_2 listener) {
		c_2 response = new c_2();
		response.a = request.a;
		if (token == null || token.length() == 0 || request.c == null) {
			response.b = 2;
		} else {
			synchronized (POSTED) {
				POSTED.add(request.c);
			}
			response.b = 0;
		}
		pending = response;
		if (activity instanceof e) {
			((e) activity).a(response);
			pending = null;
		}
		return response.b == 0;
	}

	/** Hands the answer kept for an intent back to the handler. */
	public boolean a(Intent intent, e handler) {
		if (pending == null) {
			return false;
		}
		c_2 response = pending;
		pending = null;
		handler.a(response);
		return true;
	}
}
