package com.fenneLin.activityComm;

import android.net.Uri;

import com.fenneLin.misc.ConnectionHelper;

/**
 * Sign-in opened from the bookshelf's sign-in entry (the extra "id" is the entry's): the
 * CommonLogin screen on the book server's sign-in page for that entry.
 */
public class Activity_SignIn extends CommonLogin {
	@Override
	String getLoginUrl() {
		String id = getIntent().getStringExtra("id");
		return ConnectionHelper.getServerUrl() + "/user/login.html?id=" + Uri.encode(id == null ? "" : id);
	}
}
