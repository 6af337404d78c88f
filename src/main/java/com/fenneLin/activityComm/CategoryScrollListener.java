/*
 * Gives the shelf popup host its anchor, the hot-category area of one category page, found by page
 * index in the activity's pageViews.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.views.ShelfPopupHost;

/**
 * The part of a category page that scrolls away above its list: the page's hot categories.
 */
final class CategoryScrollListener extends ShelfPopupHost {
	final Cmcc_BsBookCategory_v2 activity;
	final int pageIndex;

	CategoryScrollListener(Cmcc_BsBookCategory_v2 activity, int pageIndex) {
		super();
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public View getAnchorView() {
		// The anchor is looked up again on each call, so pageIndex must be a valid index into
		// pageViews whenever the host asks for it.
		return activity.pageViews.get(pageIndex).findViewById(R.id.hot_category_rl);
	}
}
