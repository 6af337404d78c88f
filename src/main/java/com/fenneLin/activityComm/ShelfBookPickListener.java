/*
 * Turns a tapped shelf row into an MBookSimpleInfo, returns it as the activity's OK result with
 * aType 0, and closes the activity. The tap position indexes activity.books directly, so that list
 * must stay in the adapter's order.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.BookShelfItem;

/** The book picked from the shelf: handed back to the publish screen. */
final class ShelfBookPickListener implements AdapterView.OnItemClickListener {
	private final Activity_ShuBar_BookShelfSearch activity;

	ShelfBookPickListener(Activity_ShuBar_BookShelfSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookShelfItem book = activity.books.get(position);
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		try {
			// A non-numeric id such as "abc", or a null id, falls back to 0 instead of failing the
			// pick.
			info.bookId = Long.parseLong(book.iBookId);
		} catch (NumberFormatException e) {
			info.bookId = 0;
		}
		info.bookStore = book.iOnlineType;
		info.bookName = book.iName;
		Intent result = new Intent();
		result.putExtra("aType", 0);
		result.putExtra("bookinfo", info);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
