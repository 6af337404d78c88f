/*
 * Single-method callback; onClose carries no arguments, only the event itself.
 */
package com.fenneLin.views;

/**
 * Told by a SlidingMenu once it has slid fully closed.
 */
public interface OnCloseListener {
	void onClose();
}
