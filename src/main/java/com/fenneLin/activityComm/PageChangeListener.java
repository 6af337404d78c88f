/*
 * Keeps the category screen in step with its ViewPager: selecting a page moves the indicator, then
 * Cmcc_BsBookCategory_v2.showPage handles that page.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

/**
 * Follows the category pages: the page swiped to becomes the current one and loads its
 * categories the first time it shows.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final Cmcc_BsBookCategory_v2 category;

	PageChangeListener(Cmcc_BsBookCategory_v2 category) {
		this.category = category;
	}

	@Override
	public void onPageSelected(int position) {
		category.indicator.setCurrentItem(position);
		Cmcc_BsBookCategory_v2.showPage(category, position);
	}

	/**
	 * Scroll progress and scroll state are not used; the interface requires both methods.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
