/*
 * densityForDpi turns a skin's dpi code into a source density, and loadDrawable decodes the skin
 * file with that density, scaled to the screen's density.
 */
package com.fenneLin.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Loads the pictures of a downloaded skin: a file in the skin folder named after the drawable it
 * replaces, as .png or else .jpg, drawn at the density that the skin's version.txt names.
 */
final class SkinDrawableLoader {
	/** Skin dpi codes 0 to 5: ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi. */
	private static final int[] DENSITIES = { DisplayMetrics.DENSITY_LOW,
			DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH,
			DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH,
			DisplayMetrics.DENSITY_XXXHIGH };

	private SkinDrawableLoader() {
	}

	/**
	 * The density a skin with this dpi code was drawn for; unknown codes count as mdpi.
	 */
	static int densityForDpi(int dpi) {
		// Codes outside the table, including negative ones, fall back to DENSITY_MEDIUM, so code 9
		// gives 160.
		if (dpi < 0 || dpi >= DENSITIES.length) {
			return DisplayMetrics.DENSITY_MEDIUM;
		}
		return DENSITIES[dpi];
	}

	/**
	 * path is the file's path without extension. Returns null when the skin has no such file.
	 */
	static Drawable loadDrawable(Resources res, String path, int dpi) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With both inDensity and inTargetDensity set, the decoder scales the bitmap by their
		// ratio: a skin drawn for xhdpi (320) on a 480 dpi screen is enlarged 1.5 times.
		opts.inDensity = densityForDpi(dpi);
		opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
		// A null result for the .png name leads to a second try with .jpg, so the .png file wins
		// when both exist.
		Bitmap bitmap = AppUtils.decodeFileSafe(path + ".png", opts);
		if (bitmap == null) {
			bitmap = AppUtils.decodeFileSafe(path + ".jpg", opts);
		}
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(res, bitmap);
	}
}
