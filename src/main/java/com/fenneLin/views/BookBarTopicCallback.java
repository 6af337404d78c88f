/*
 * One-method callback that BookBarInputTool calls from its btn_tiezi_ll button.
 */
package com.fenneLin.views;

/** Told that the input tool's button for mentioning a post was tapped. */
public interface BookBarTopicCallback {
	void onTopicRequested();
}
