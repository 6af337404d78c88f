/*
 * Each frame, the framework calls applyTransformation, and the interpolated time goes straight to
 * the listener. The Transformation is never touched, so the animation itself draws the view
 * unchanged.
 */
package com.fenneLin.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that changes nothing itself: each frame it tells its listener the interpolated
 * progress (0 to 1), and the listener changes the view.
 */
public class CallbackAnimation extends Animation {
	/**
	 * Required: applyTransformation calls it with no null check.
	 */
	private final AnimProgressListener listener;

	public CallbackAnimation(AnimProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		listener.onProgress(interpolatedTime);
	}
}
