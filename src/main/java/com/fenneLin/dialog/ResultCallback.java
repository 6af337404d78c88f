/*
 * Single-method callback through which a dialog reports the button that closed it.
 */
package com.fenneLin.dialog;

/**
 * Told which button of a DialogBuilder dialog closed it.
 */
public interface ResultCallback {
	void onResult(int which);
}
