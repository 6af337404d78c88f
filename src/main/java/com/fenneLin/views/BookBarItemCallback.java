/*
 * One-method callback that BookBarAttachYunBook calls when its name is tapped.
 */
package com.fenneLin.views;

/** Told that the book attached to a post was tapped. */
public interface BookBarItemCallback {
	void onItemClicked();
}
