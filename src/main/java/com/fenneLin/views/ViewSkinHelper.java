/*
 * Static methods only; the private constructor blocks instances. apply reads the colour from the
 * SkinManager instance on each call, so the view follows the skin current at that moment.
 */
package com.fenneLin.views;

import com.fenneLin.theme.SkinManager;

/**
 * Re-colours the secondary parts of a text view for the current skin (day or night).
 */
public final class ViewSkinHelper {
	private ViewSkinHelper() {
	}

	/** The highlighted range of the text takes the skin's sub-text colour. */
	public static void apply(AlignedTextView view) {
		view.setSubTextColor(SkinManager.getInstance().getSubtextColor());
	}
}
