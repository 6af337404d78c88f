/*
 * Keeps the reading list's current page and indicator in step with the ViewPager, and loads the
 * current tag's lists into a page whose list view has no adapter yet.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

import com.aerfa.reader.R;
import com.fenneLin.views.PullToRefreshListView;

/**
 * Follows the reading list tabs: the tab swiped to becomes the current page, and a page shown for
 * the first time loads its lists.
 */
final class PageChangeListener2 implements ViewPager.OnPageChangeListener {
	final Cmcc_BsReadingList list;

	PageChangeListener2(Cmcc_BsReadingList list) {
		this.list = list;
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is stored before the load below, so the screen already holds the newly
		// selected page.
		list.currentPage = position;
		list.pageIndicator.setCurrentItem(position);
		PullToRefreshListView listView = (PullToRefreshListView) list.pageViews.get(position).findViewById(R.id.listView);
		// A null adapter marks a page whose list was never filled; pages already loaded are left
		// as they are, so swiping back does not reload them.
		if (listView.getAdapter() == null) {
			Cmcc_BsReadingList.loadTag(list, list.currentTag);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Unused; required by the interface.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
