/*
 * Opens the CommonLogin screen on the page given in the intent's "url" extra, and falls back to
 * the inherited scope-based sign-in page when that extra is absent.
 */
package com.fenneLin.activityComm;

/**
 * The mobile bookstore's sign-in: the CommonLogin screen on the page given in the extra "url"
 * (the reader opens it for a chapter that needs a signed-in user, "batch" for a batch download).
 */
public class Cmcc_Login extends CommonLogin {
	@Override
	String getLoginUrl() {
		String url = getIntent().getStringExtra("url");
		return url != null ? url : super.getLoginUrl();
	}
}
