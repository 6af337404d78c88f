/*
 * Callback for closing a picture.
 */
package com.fenneLin.views;

/** Told that a picture was tapped to close it. */
public interface FinishListener {
	void onFinish();
}
