/*
 * Writes a view's X translation through one static call; passing 0 returns a shifted row to its
 * laid-out place.
 */
package com.fenneLin.misc;

import android.view.View;

/**
 * Puts back the horizontal offset that a swipe or drag left on a recycled shelf row.
 */
public final class ViewHelper {
	private ViewHelper() {
	}

	public static void setFloatProperty(View view, float value) {
		view.setTranslationX(value);
	}
}
