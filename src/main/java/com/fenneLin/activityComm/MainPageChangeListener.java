/*
 * Reacts to page selection in the main view pager. Page 0 passes 1 to activity.i().c and shows
 * recent reading on the book store home, as a list when head_style is 1 and as a single item
 * otherwise. Any other page passes 2, then either runs updateFragments on the first resume or asks
 * the book shelf to refresh when more than one style is held.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

import com.fenneLin.config.Config;

public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainSlidingActivity activity;

	public MainPageChangeListener(MainSlidingActivity ma) {
		activity = ma;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		if (position == 0) {
			activity.i().c(1);
			// The recent reading is shown only when both singletons exist.
			if (BookShelfManager.getInstance() != null
					&& BookStoreHomeFragment.getInstance() != null) {
				if(Config.GetInt("head_style", 0)==1){
					BookStoreHomeFragment.getInstance().showLastReadList(BookShelfManager.getInstance().getRecentItems());
				}else{
					BookStoreHomeFragment.getInstance().showLastRead(
							BookShelfManager.getInstance().getRecentItem());
				}
				
			}
		} else {
			activity.i().c(2);
			// On the first resume the fragments are rebuilt instead of refreshing the shelf.
			if (activity.onFirstResume) {
				activity.updateFragments();
			} else if (BookShelfManager.getInstance() != null&&MainSlidingActivity.styleList.size()>1) {
				BookShelfManager.getInstance().scheduleRefresh();
			}
		}
	}
}
