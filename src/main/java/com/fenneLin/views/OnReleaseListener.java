/*
 * Single-method callback taking only the distance and returning nothing to the view.
 */
package com.fenneLin.views;

/**
 * Told by a ZoomOverScrollView, frame by frame, while a pulled header springs back: distance
 * grows from 0 to the height it was pulled past its rest height.
 */
public interface OnReleaseListener {
	void onRelease(int distance);
}
