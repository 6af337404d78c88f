/*
 * Supplies CommonLogin with the server's sign-in address for one book, URL-encoding the
 * "encrypt_key" extra.
 */
package com.fenneLin.activityComm;

import android.net.Uri;

import com.fenneLin.misc.ConnectionHelper;

/**
 * Sign-in for a book of the online store: the CommonLogin screen on the book server's sign-in page
 * for the book named in the extra "encrypt_key".
 */
public class Ydx_Login extends CommonLogin {
	@Override
	String getLoginUrl() {
		String book = getIntent().getStringExtra("encrypt_key");
		// A missing extra leaves the query as "book=" with nothing after it; a value "a b" becomes
		// "a%20b".
		return ConnectionHelper.getServerUrl() + "/user/login.html?book=" + Uri.encode(book == null ? "" : book);
	}
}
