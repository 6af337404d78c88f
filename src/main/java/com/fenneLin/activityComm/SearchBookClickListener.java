/*
 * Handles taps on a book in the search screen's top list. If the screen was opened with fromType
 * 0, it returns the book to the caller as the "bookinfo" extra with RESULT_OK and finishes. Any
 * other fromType opens the book detail screen with the book as a parcelable extra.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;

final class SearchBookClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsGoSearch search;
	SearchBookClickListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used on topAdapter as is, with no header offset.
		MBookSimpleInfo bookInfo = (MBookSimpleInfo) search.topAdapter
				.getItem(position);
		if (search.fromType == 0) {
			Intent intent = new Intent();
			intent.putExtra("bookinfo", bookInfo);
			search.setResult(Activity.RESULT_OK, intent);
			search.finish();
		} else {
			Bundle extras = new Bundle();
			extras.putParcelable("bookinfo", bookInfo);
			ActivityStackManager.getInstance().startTopActivityByClass(
					Ydx_BsBookDetail_v2.class, extras);
		}
	}
}
