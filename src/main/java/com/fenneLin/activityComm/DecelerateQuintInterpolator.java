/*
 * Quintic ease-out curve (t-1)^5+1. It maps 0 to 0 and 1 to 1, and 0.5 to 0.96875.
 */
package com.fenneLin.activityComm;

import android.view.animation.Interpolator;

final class DecelerateQuintInterpolator implements Interpolator {
	DecelerateQuintInterpolator() {
	}
	@Override
	public final float getInterpolation(float input) {
		input -= 1.0f;
		return input * input * input * input * input + 1;
	}
}
