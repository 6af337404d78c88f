/*
 * Contract used by PinnedHeaderPullToRefreshListView, where positions count data rows only and
 * state 0 hides the pinned header.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * An adapter whose list shows a pinned section header. getHeaderState answers 0 for no header, 1
 * for a header at rest and 2 when the position is the last of its section (the header is pushed
 * up); configureHeader binds the header view to the section of a position.
 */
public interface SectionHeaderDecorator
{
	public int getHeaderState(int position);

	/**
	 * Called before each placement of the pinned header, with the position just passed to
	 * getHeaderState.
	 */
	public void configureHeader(View header, int position);
}
