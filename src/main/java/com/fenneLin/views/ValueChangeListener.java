/*
 * One callback carrying a single int, the control's new value.
 */
package com.fenneLin.views;

/**
 * Told the new value of a dragged control.
 */
public interface ValueChangeListener {
	void onValueChanged(int value);
}
