/*
 * One-method callback that BookBarInputTool calls from its btn_speech button.
 */
package com.fenneLin.views;

/** Told that the input tool's voice input button was tapped. */
public interface BookBarSpeechCallback {
	void onSpeechRequested();
}
