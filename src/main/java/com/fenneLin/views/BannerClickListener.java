/*
 * Opens the store style behind a tapped banner, using the banner position as the index into the
 * fragment's styles.
 */
package com.fenneLin.views;

final class BannerClickListener implements com.youth.banner.listener.OnBannerListener
{
	final com.fenneLin.views.BookStoreStyle_50_Fragment fragment;

	BannerClickListener(BookStoreStyle_50_Fragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void OnBannerClick(int position)
	{
		if(this.fragment.styles!=null)
		{
			com.fenneLin.bookstore.BookMeta.MBookStoreStyle style = this.fragment.styles.get(position);
			// A null list or a null entry at that position makes the tap do nothing.
			if(style!=null)
			{
				com.fenneLin.views.BookStoreStyleBaseFragment.openStyle(this.fragment.getContext(), style, Integer.MAX_VALUE);
			}
		}
	}
}
