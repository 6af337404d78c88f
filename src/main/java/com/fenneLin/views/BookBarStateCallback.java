/*
 * One-method callback that BookBarInputTool calls from its btn_left_ll button.
 */
package com.fenneLin.views;

/** Told by the book bar's input tool that its book button was tapped (the attached book is to change). */
public interface BookBarStateCallback {
	void onStateChanged();
}
