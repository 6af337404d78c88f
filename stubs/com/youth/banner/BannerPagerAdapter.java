// Part of the stand-in for com.youth.banner.Banner: one page per slide image.
package com.youth.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class BannerPagerAdapter extends PagerAdapter {
	final Banner banner;

	BannerPagerAdapter(Banner banner) {
		this.banner = banner;
	}

	@Override
	public final int getCount() {
		return banner.imageViews.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = banner.imageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
