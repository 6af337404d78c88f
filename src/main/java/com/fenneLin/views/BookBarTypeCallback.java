/*
 * One-method callback that BookBarInputTool calls before it opens the emoji grid.
 */
package com.fenneLin.views;

/** Told that the input tool opened its emoji panel (the keyboard is to go). */
public interface BookBarTypeCallback {
	void onTypeSelected();
}
