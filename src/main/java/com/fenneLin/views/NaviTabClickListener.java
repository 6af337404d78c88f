/*
 * Opens the store style held in a clicked tab's tag and records a click statistic with that
 * style's statId.
 */
package com.fenneLin.views;

final class NaviTabClickListener implements android.view.View.OnClickListener
{
	final com.fenneLin.views.BookStoreNaviTabIndicator indicator;

	NaviTabClickListener(BookStoreNaviTabIndicator indicator)
	{
		super();
		this.indicator = indicator;
	}

	public final void onClick(android.view.View view)
	{
		// Each tab view must carry an MBookStoreStyle as its tag. Any other tag fails the cast,
		// and a null tag fails when statId is read.
		com.fenneLin.bookstore.BookMeta.MBookStoreStyle st = (com.fenneLin.bookstore.BookMeta.MBookStoreStyle) view.getTag();
		com.fenneLin.views.BookStoreStyleBaseFragment.openStyle(indicator.getContext(), st, Integer.MAX_VALUE);
		com.fenneLin.statistics.BookStoreStatistics.recordClick(indicator.getContext(), st.statId);
	}
}
