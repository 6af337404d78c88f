/*
 * Has the activity's book manager reload on every onRefresh call.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.RefreshCallback;

final class MyBooksRefreshCallback implements RefreshCallback {
    final MyBooksActivity activity;

    MyBooksRefreshCallback(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

	@Override
	public final void onRefresh() {
        activity.bookManager.reload();
	}

}
