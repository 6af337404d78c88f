/*
 * One-method callback that BookBarInputTool calls from its btn_pic button.
 */
package com.fenneLin.views;

/** Told that the input tool's picture button was tapped. */
public interface BookBarSendCallback {
	void onSend();
}
