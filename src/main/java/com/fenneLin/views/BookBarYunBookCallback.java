/*
 * One-method callback that BookBarAttachYunBook calls when the user changes the rating.
 */
package com.fenneLin.views;

/** Told of the score given to an attached book. */
public interface BookBarYunBookCallback {
	void onValueChanged(float value);
}
