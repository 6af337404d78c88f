/*
 * One-method callback that BookBarInputTool calls for each emoji grid key.
 */
package com.fenneLin.views;

/** Told of a key of the input tool's emoji panel: the emoji's text, or "删除" for a backspace. */
public interface BookBarPicCallback {
	void onKeyInput(String key);
}
