/*
 * Each tab gets its own instance holding its index, so one click handler class serves every tab
 * and passes that index to tap.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Makes a tapped tab of a TextIndicator the current one.
 */
final class TabTapListener implements View.OnClickListener {
	private final TextIndicator indicator;
	private final int index;

	TabTapListener(TextIndicator indicator, int index) {
		this.indicator = indicator;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		indicator.tap(index);
	}
}
