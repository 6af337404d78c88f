/*
 * Static helper that passes an opacity straight to View.setAlpha; its private constructor means it
 * cannot be instantiated.
 */
package com.fenneLin.misc;

import android.view.View;

/**
 * View opacity, from 0 (invisible) to 1 (opaque).
 */
public final class AlphaUtils {
	private AlphaUtils() {
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
