/*
 * Acts when the list comes to rest with its last item visible. It either marks the end of the
 * list, or reveals the loading footer and posts StoreLoadMoreTask 150 ms later.
 */
package com.fenneLin.views;

import android.view.View;

final class StoreScrollListener implements android.widget.AbsListView.OnScrollListener
{
	final com.fenneLin.views.BookStoreFragment fragment;

	StoreScrollListener(BookStoreFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void onScroll(android.widget.AbsListView view, int first, int count, int total)
	{
	}

	public final void onScrollStateChanged(android.widget.AbsListView view, int state)
	{
		// State 0 is SCROLL_STATE_IDLE, and getCount includes header and footer views, so this
		// fires only when scrolling stops at the very last row.
		if ((state == 0) && (view.getLastVisiblePosition() == (view.getCount() - 1)))
		{
			try
			{
				// With no more style, or a moreType other than 1, the list is marked as ended and a
				// toast is shown.
				if ((this.fragment.moreStyle == null) || (this.fragment.moreStyle.moreType != 1))
				{
					this.fragment.listView.showEndOfList();
					android.widget.Toast.makeText(this.fragment.getContext(), "~没有更多数据~", android.widget.Toast.LENGTH_SHORT).show();
				}
				else
				{
					if ((this.fragment.footerAdded == false) && (this.fragment.loadingFooter != null))
					{
						// Removing before adding keeps a single copy of the footer, and
						// footerAdded stops this from repeating.
						this.fragment.listView.removeFooterView(this.fragment.loadingFooter);
						this.fragment.listView.addFooterView(this.fragment.loadingFooter, null, false);
						this.fragment.footerAdded = true;
					}
					// 8 is View.GONE: a load is queued only while the footer is hidden, so idle
					// events while it is visible queue nothing more.
					if ((this.fragment.loadingFooter != null) && (this.fragment.loadingFooter.getVisibility() == 8))
					{
						this.fragment.loadingFooter.setVisibility(View.VISIBLE);
						this.fragment.listView.setSelection(this.fragment.listView.getBottom());
						this.fragment.listView.setFooterLoading(false);
						this.fragment.listView.postDelayed(new StoreLoadMoreTask(this), 150);
					}
				}
			}
			catch (Exception localException)
			{
			}
		}
	}
}
