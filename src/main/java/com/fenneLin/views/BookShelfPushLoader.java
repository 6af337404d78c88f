/*
 * Runnable that turns scrolling back on for the push fragment's scroll layout when it runs.
 */
package com.fenneLin.views;

final class BookShelfPushLoader implements Runnable
{
	final com.fenneLin.views.BookShelfPushFragment fragment;

	BookShelfPushLoader(BookShelfPushFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void run()
	{
		this.fragment.scrollLayout.setScrollEnabled(true);
	}
}
