/*
 * Callback taking the clicked view; PinnedHeaderPullToRefreshListView passes its pinned header.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Told when a header view of a list was clicked; the view carries its data as tag.
 */
public interface RefreshListener
{
	public void onViewClick(View view);
}
