/*
 * Callback with a single method, given true when the bar shows and false when it hides.
 */
package com.fenneLin.ui;

/**
 * Told when a screen's bottom bar shows or hides, so the content can leave room for it.
 */
public interface BottomBarVisibilityListener {
	void onBottomBarVisibilityChanged(boolean visible);
}
