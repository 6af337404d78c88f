/*
 * Scroller that forces a fixed 600 ms duration for any scroll spanning exactly the screen width
 * and keeps the caller's duration for all other scrolls.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.fenneLin.theme.DeviceEnvironment;

final class DelayedScroller extends Scroller {
	final MainSlidingActivity activity;
	/**
	 * Duration in milliseconds used only for full-width scrolls.
	 */
	private int duration = 600;

	public DelayedScroller(MainSlidingActivity ma, Context context,
			Interpolator interpolator) {
		super(context, interpolator);
		activity = ma;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// A scroll over the full screen width uses the fixed duration instead of the received one
		DisplayMetrics dm = DeviceEnvironment.getDisplayMetrics2();
		// Example: on a 1080-pixel-wide display, a dx of 1080 or -1080 takes 600 ms, while a dx of
		// 540 keeps the passed duration.
		if ((dm.widthPixels == Math.abs(dx))) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		} else {
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
