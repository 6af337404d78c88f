/*
 * Hands out skin drawables and darkens bundled ones for night mode. The darkening multiplies the
 * picture by a grey chosen from NIGHT_DIM by the night mode. Any mode outside the table is clamped
 * to its ends.
 */
package com.fenneLin.views;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.fenneLin.theme.SkinManager;

/**
 * Makes drawables for the current skin, and the night versions of bundled drawables that have
 * no "_night" resource of their own.
 */
public final class DrawableFactory {
	/** Multiplied into a picture for night modes 0, 1 and 2: the higher the mode, the darker. */
	private static final int[] NIGHT_DIM = { 0xFFB0B0B0, 0xFF808080, 0xFF505050 };

	private DrawableFactory() {
	}

	/** A new drawable of the current skin for a resource, not shared with other views. */
	public static Drawable getDrawable(int id) {
		return SkinManager.getDrawable2(id, 0);
	}

	public static Drawable create(int id) {
		return getDrawable(id);
	}

	public static Drawable createDrawable(int id) {
		return getDrawable(id);
	}

	/** The bundled drawable darkened for night mode args[0] (0 to 2, default 1). */
	public static Drawable createNightDrawable(Resources res, int id, int... args) {
		// mutate gives this drawable its own state, so the filter does not darken other users of
		// the same resource.
		Drawable d = res.getDrawable(id).mutate();
		// With no mode argument, mode 1 is used.
		d.setColorFilter(nightDim(args.length > 0 ? args[0] : 1), PorterDuff.Mode.MULTIPLY);
		return d;
	}

	public static void applyNightFilter(StateListDrawable states, int mode) {
		states.setColorFilter(nightDim(mode), PorterDuff.Mode.MULTIPLY);
	}

	private static int nightDim(int mode) {
		// Clamps the mode to the table. For example, 5 uses entry 2 and -1 uses entry 0.
		return NIGHT_DIM[Math.max(0, Math.min(mode, NIGHT_DIM.length - 1))];
	}
}
