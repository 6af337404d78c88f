/*
 * Keeps the page indicator on the selected picture. While pages scroll, it redraws pagerContainer
 * when skinGallery is set and the container exists; changes in scroll state are ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class WebPicturePageListener implements ViewPager.OnPageChangeListener
{
	final WebPictureBrowserFragment fragment;

	WebPicturePageListener(WebPictureBrowserFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int p1,float p2,int p3)
	{
		if(null!=fragment.pagerContainer&&fragment.skinGallery)
		{
			fragment.pagerContainer.invalidate();
		}
	}

	@Override
	public final void onPageSelected(int position)
	{
		fragment.indicator.setCurrentPage(position);
	}
}
