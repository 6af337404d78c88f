/*
 * Dialog result handler that turns a choice into the auto-subscribe setting for one book: choice 0
 * turns it on, and any other choice turns it off.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.http.HttpClientManager;

final class BookSubscribeCallback implements ResultCallback {
    final String bookId;
    final YdxOnline_BookContentsManager manager;
	BookSubscribeCallback(YdxOnline_BookContentsManager manager, String id) {
        this.manager = manager;
		bookId = id;
	}

	@Override
	public void onResult(int which) {
		HttpClientManager.getInstance().setAutoSubscribe(which == 0, bookId);
	}
}
