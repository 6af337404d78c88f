/*
 * ShareManager calls one of these once per share, then drops the listener.
 */
package com.fenneLin.misc;

/**
 * Told how a share ended.
 */
public interface OnLoadListener {
	void onSuccess();

	void onFailure();

	void onCancel();
}
