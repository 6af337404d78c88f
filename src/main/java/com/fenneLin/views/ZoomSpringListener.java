/*
 * Passes each animated value of a ZoomOverScrollView spring-back to its OnReleaseListener.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;

/**
 * Feeds each frame of a ZoomOverScrollView's spring-back to its release listener.
 */
final class ZoomSpringListener implements ValueAnimator.AnimatorUpdateListener {
	private final OnReleaseListener listener;

	ZoomSpringListener(OnReleaseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast to Integer holds because springBack builds the animator with ofInt.
		listener.onRelease((Integer) animation.getAnimatedValue());
	}
}
