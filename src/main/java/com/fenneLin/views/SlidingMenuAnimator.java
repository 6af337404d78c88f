/*
 * One instance per menu, so removeCallbacks in slideTo cancels every pending frame of an earlier
 * slide.
 */
package com.fenneLin.views;

/**
 * One frame of a SlidingMenu's slide; it posts itself again until the slide is over.
 */
final class SlidingMenuAnimator implements Runnable {
	final SlidingMenu menu;

	SlidingMenuAnimator(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.stepSlide();
	}
}
