/*
 * A quintic ease-out: t 0 gives 0, t 1 gives 1, and t 0.5 gives 1 - 0.03125 = 0.96875.
 */
package com.fenneLin.activityComm;

import android.view.animation.Interpolator;

/**
 * Fast start, long soft stop: (t - 1)^5 + 1.
 */
final class SmoothInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}
}
