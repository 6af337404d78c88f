/*
 * Turns a list item click into a click on the row view itself, so the row's own click handling
 * runs.
 */
package com.fenneLin.views;

final class StoreItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final com.fenneLin.views.BookStoreFragment fragment;

	StoreItemClickListener(com.fenneLin.views.BookStoreFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id)
	{
		view.performClick();
	}
}
