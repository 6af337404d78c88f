/*
 * Single helper returning the current skin's drawable for a resource id.
 */
package com.fenneLin.views;

import android.graphics.drawable.Drawable;

import com.fenneLin.theme.SkinManager;

/**
 * A drawable of the current skin.
 */
public final class DrawableLoader {
	private DrawableLoader() {
	}

	public static Drawable load(int resId) {
		return SkinManager.getDrawable2(resId);
	}
}
