/*
 * Handles taps in the search result list. With fromType 0, it returns the tapped MBookSearchItem
 * to the caller as the "bookinfo" extra with RESULT_OK and finishes. Any other fromType passes the
 * tap on to the row view's own click handling.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookSearchAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSearchItem;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsGoSearch search;
	SearchResultClickListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (search.fromType == 0) {
			BookSearchAdapter adapter = (BookSearchAdapter) search.resultListView
					.getListAdapter();
			if (adapter != null) {
				// The position is used with no header offset. Nothing happens while the list has
				// no adapter.
				MBookSearchItem bookInfo = (MBookSearchItem) adapter
						.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("bookinfo", bookInfo);
				search.setResult(Activity.RESULT_OK, intent);
				search.finish();
			}
		} else {
			view.performClick();
		}
	}
}
