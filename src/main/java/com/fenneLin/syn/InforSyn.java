/*
 * Loads the user from the JSON setting on first use and keeps it in memory; setUser replaces both
 * copies.
 */
package com.fenneLin.syn;

import android.content.Context;

import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The signed-in account. It is kept in the setting "syspref_user_info"; a user id of 0 means no
 * one is signed in.
 */
public class InforSyn {

	static final String KUserKey = "syspref_user_info";
	private static InforSyn instance;
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private User user;

	public static synchronized InforSyn getInstance() {
		if (instance == null)
			instance = new InforSyn();
		return instance;
	}

	/** Never null: an empty user when no one is signed in. */
	public synchronized User getUser() {
		if (user == null) {
			String json = Config.GetString(KUserKey, null);
			// A missing setting, or JSON that Gson turns into null, falls back to a new User.
			user = json != null ? gson.fromJson(json, User.class) : null;
			if (user == null)
				user = new User();
		}
		return user;
	}

	public synchronized void setUser(User user) {
		this.user = user;
		Config.PutString(KUserKey, gson.toJson(user));
	}

	/**
	 * The context is not used; the check reads only the cached or stored user.
	 */
	public boolean isLogin(Context context) {
		return getUser().getUserId() > 0;
	}
}
