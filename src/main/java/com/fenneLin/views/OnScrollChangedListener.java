/*
 * Receives the previous and the new vertical scroll offsets, in that order.
 */
package com.fenneLin.views;

/**
 * Told by an OverScrollView each time its vertical scroll position changes.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int oldY, int newY);
}
