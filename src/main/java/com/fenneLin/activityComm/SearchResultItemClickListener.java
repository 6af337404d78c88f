/*
 * Decides what a tap on a search result does, using the screen's fromSource value. Items that are
 * not MBookSearchItem are ignored. With fromSource 0 the item goes back to the caller as extra
 * "bookinfo" with RESULT_OK, and the screen closes. Any other value passes the tap to the row
 * view's own click listener.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;

/**
 * A tap on a search result: a screen opened to pick a book (from 0) gets the book back as
 * "bookinfo" and closes; otherwise the row opens the book's detail itself.
 */
final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsSearchResult result;

	SearchResultItemClickListener(Cmcc_BsSearchResult result) {
		this.result = result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof BookMeta.MBookSearchItem)) {
			return;
		}
		if (result.fromSource == 0) {
			Intent intent = new Intent();
			intent.putExtra("bookinfo", (BookMeta.MBookSearchItem) item);
			result.setResult(Activity.RESULT_OK, intent);
			result.finish();
		} else {
			view.performClick();
		}
	}
}
