/*
 * ViewPager calls transformPage for each page with its offset from the centre; pages within one
 * page width of the centre are scaled and faded linearly.
 */
package com.fenneLin.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the main screen: the pages in motion shrink a little and fade towards the
 * edges; a page at rest is drawn as it is.
 */
public class MainPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.9f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// Pages one width or more away are reset, because pages are reused and could keep an
		// earlier transform.
		if (position <= -1 || position >= 1) {
			page.setAlpha(1f);
			page.setScaleX(1f);
			page.setScaleY(1f);
			return;
		}
		// At position 0.5, visible is 0.5, which gives a scale of 0.95 and an alpha of 0.75.
		float visible = 1 - Math.abs(position);
		float scale = MIN_SCALE + (1 - MIN_SCALE) * visible;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * visible);
	}
}
