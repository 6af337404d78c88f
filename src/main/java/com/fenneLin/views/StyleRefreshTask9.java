/*
 * Runnable that calls animatePushLayout(false) on the style fragment each time it runs.
 */
package com.fenneLin.views;

final class StyleRefreshTask9 implements Runnable
{
	final com.fenneLin.views.BookStoreStyle_9_Fragment fragment;

	StyleRefreshTask9(BookStoreStyle_9_Fragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void run()
	{
		fragment.animatePushLayout(false);
	}
}
