/*
 * Single-method callback taking a page index; it returns nothing to the caller.
 */
package com.fenneLin.views;

/**
 * Told the index of the page that became the current one.
 */
public interface OnPageSelectedListener {
	void onPageSelected(int index);
}
