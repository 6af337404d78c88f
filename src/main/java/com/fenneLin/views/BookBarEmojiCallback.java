/*
 * One-method callback that BookBarInputTool calls from its book-title button.
 */
package com.fenneLin.views;

/** Told that the input tool's book-title button (《》) was tapped. */
public interface BookBarEmojiCallback {
	void onBookTitleRequested();
}
