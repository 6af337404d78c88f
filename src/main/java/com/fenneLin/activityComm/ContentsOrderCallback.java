/*
 * Passes the user's choice and the account to HttpClientManager. Any choice other than button 0
 * also stops every HttpClientManager request, after confirmOrder has been told.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.http.HttpClientManager;

/** The order dialog of a contents download: button 0 orders with the account, any other ends it. */
final class ContentsOrderCallback implements ResultCallback {
	private final YdxOnline_BookContentsManager manager;
	private final String account;

	ContentsOrderCallback(YdxOnline_BookContentsManager manager, String account) {
		this.manager = manager;
		this.account = account;
	}

	@Override
	public void onResult(int which) {
		HttpClientManager.getInstance().confirmOrder(which == 0, account);
		if (which != 0) {
			HttpClientManager.stopAll();
		}
	}
}
