/*
 * Single-method callback that also receives the view's current vertical scroll offset along with
 * the drag distance.
 */
package com.fenneLin.views;

/**
 * Told by a ZoomOverScrollView while its content is dragged past the top: distance is how far
 * the finger has moved up since the drag began (negative when pulled down).
 */
public interface OnOverScrollListener {
	void onOverScrolled(int distance, int scrollY);
}
