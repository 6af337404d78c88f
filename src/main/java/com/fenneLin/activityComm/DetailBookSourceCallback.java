/*
 * Dialog result handler for the detail screen: only choice 0 requests the current book source,
 * passing the detail activity to the loader.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.bookstore.BookSource;
import com.fenneLin.dialog.ResultCallback;

final class DetailBookSourceCallback implements ResultCallback {
    final Ydx_BsBookDetail_v2 detailActivity;
	DetailBookSourceCallback(Ydx_BsBookDetail_v2 aThis) {
        detailActivity = aThis;
	}

	@Override
	public void onResult(int which) {
		if( which == 0 ) {
			BookContentLoader.getInstance().requestBookSource(BookSource.current, detailActivity);
		}
	}
}
