/*
 * Starts paging on the search screen when scrolling stops at the last row. If no request has been
 * made yet, it re-adds the footer as a row that can't be selected and requests list data. If the
 * footer is hidden, it shows the footer, scrolls to it, turns off pull-to-refresh and schedules a
 * search-data request 100 ms later through LoadMoreRunnable.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final Cmcc_BsGoSearch search;
	LoadMoreScrollListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// scrolled to the last item: show the footer and load the next page
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// Any exception in the footer handling is swallowed, and the list stays as far as
				// the steps got.
				try {
					if (!search.hasRequested && search.footerView != null) {
						// The footer is removed before it is added, so it is never attached twice.
						search.topListView.removeFooterView(search.footerView);
						search.topListView.addFooterView(search.footerView,
								null, false);
						search.requestListData();
					}
					if (search.footerView != null
							&& search.footerView.getVisibility() == View.GONE) {
						search.footerView.setVisibility(View.VISIBLE);
						search.topListView.setSelection(search.topListView
								.getBottom());
						search.topListView.setRefreshEnabled(false);
						search.topListView.postDelayed(new LoadMoreRunnable(
								LoadMoreScrollListener.this), 100);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
