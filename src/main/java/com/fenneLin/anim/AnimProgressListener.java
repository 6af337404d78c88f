/*
 * CallbackAnimation calls onProgress once per frame with the interpolated time.
 */
package com.fenneLin.anim;

/**
 * Told the progress of a running animation, from 0 to 1.
 */
public interface AnimProgressListener {
	void onProgress(float value);
}
