/*
 * Sets the X and Y scale to the same factor, so a view grows or shrinks without distortion.
 */
package com.fenneLin.util;

import android.view.View;

/**
 * Scales a view evenly in both directions (the stretched header of the zoom scroll views).
 */
public final class ViewUtils {
	private ViewUtils() {
	}

	public static void setScale(View view, float scale) {
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
