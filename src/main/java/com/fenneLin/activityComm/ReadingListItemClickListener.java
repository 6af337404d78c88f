/*
 * Opens the book set for a tapped row on the reading-list screen. It finds the list view on the
 * page now shown, takes the row's item from that list's adapter and passes it to
 * Cmcc_BsReadingList.openBookSet.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.bookstore.BookMeta.MCmccBoardItemInfo;
import com.fenneLin.views.PullToRefreshListView;

final class ReadingListItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsReadingList search;
	ReadingListItemClickListener(Cmcc_BsReadingList search) {
		super();
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list comes from the current page, not from parent, so every page view must contain a
		// view with id listView.
		PullToRefreshListView list = (PullToRefreshListView) search.pageViews.get(search.currentPage).findViewById(R.id.listView);
		BookListAdapter3 adapter = (BookListAdapter3) list.getListAdapter();
		if (adapter != null) {
			// position counts the list's header rows before the lists.
			MCmccBoardItemInfo bookInfo = (MCmccBoardItemInfo) adapter.data.dataList
					.get(position - list.getHeaderViewsCount());
			Cmcc_BsReadingList.openBookSet(search, bookInfo);

		}
	}
}
