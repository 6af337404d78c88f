/*
 * Serves a fixed list of already inflated page views to a ViewPager. A page's view is attached to
 * the container when the pager needs it and detached when the pager drops it.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the wizard, one view each.
 */
final class WizardPagerAdapter extends PagerAdapter {
	private final List<View> pages;

	WizardPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view frees it to be added again later, since a view can have only one
		// parent.
		container.removeView((View) object);
	}
}
