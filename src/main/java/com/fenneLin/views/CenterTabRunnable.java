/*
 * Centers a tab inside a horizontally scrolling TabPageIndicator. It is built with the indicator
 * and the tab view, then run once the tab has its layout position. It smooth-scrolls so the tab's
 * middle lines up with the indicator's middle, then clears the indicator's scrollRunnable.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Scrolls the indicator so that the tab sits in its middle.
 */
final class CenterTabRunnable implements Runnable {
	final TabPageIndicator indicator;
	final View tabView;

	CenterTabRunnable(TabPageIndicator indicator, View tabView) {
		this.indicator = indicator;
		this.tabView = tabView;
	}

	@Override
	public final void run() {
		// The index may name no tab; then nothing scrolls.
		if (tabView != null) {
			// The scroll offset puts equal space on both sides of the tab. For example, a tab at
			// left 300 and 100 wide, in an indicator 400 wide, gives 300 - (400 - 100) / 2 = 150,
			// so the tab shows from 150 to 250 of the 400.
			int scrollTo = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
			indicator.smoothScrollTo(scrollTo, 0);
		}
		// Runs whether or not a tab was found, so the indicator is never left holding a task that
		// has already run.
		indicator.scrollRunnable = null;
	}
}
