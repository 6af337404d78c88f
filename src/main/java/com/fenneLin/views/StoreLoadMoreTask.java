/*
 * Requests the next page of styles for the fragment's moreStyle, using its moreId and the
 * fragment's pageOffset, and passes the fragment along to the request.
 */
package com.fenneLin.views;

final class StoreLoadMoreTask implements Runnable
{
	final com.fenneLin.views.StoreScrollListener scrollListener;

	StoreLoadMoreTask(StoreScrollListener scrollListener)
	{
		super();
		this.scrollListener = scrollListener;
	}

	public final void run()
	{
		// moreStyle is checked when the task runs, not when it was posted, so a null moreStyle by
		// then skips the request.
		if(this.scrollListener.fragment.moreStyle!=null)
		com.fenneLin.bookstore.BookStoreManager.getInstance().requestMoreStyles(this.scrollListener.fragment.moreStyle.moreId, this.scrollListener.fragment.pageOffset, this.scrollListener.fragment);
	}
}
