/*
 * Eases animation progress as the square of the input, so motion starts slowly and speeds up: 0.5
 * maps to 0.25, and 1 stays 1.
 */
package com.fenneLin.views;

import android.view.animation.Interpolator;

final class QuadraticInterpolator implements Interpolator {
    final WindowsLoad load;

    QuadraticInterpolator(WindowsLoad windowsLoad) {
        load = windowsLoad;
    }

    @Override
    public final float getInterpolation(float input) {
        return input * input;
    }
}
