// Part of the stand-in for com.youth.banner.Banner: follows the current slide with the indicator
// and holds auto-play while the user drags.
package com.youth.banner;

import android.support.v4.view.ViewPager;

final class BannerPageListener implements ViewPager.OnPageChangeListener {
	final Banner banner;

	BannerPageListener(Banner banner) {
		this.banner = banner;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		banner.selectIndicator(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			banner.handler.removeCallbacks(banner.autoPlayTask);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			banner.scheduleNext();
		}
	}
}
