/*
 * Single-method callback; onOpen carries no arguments, only the event itself.
 */
package com.fenneLin.views;

/**
 * Told by a SlidingMenu once it has slid fully open.
 */
public interface OnOpenListener {
	void onOpen();
}
