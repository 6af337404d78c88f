/*
 * Walks the view tree depth first and calls the refresh of each AutoNightTextView and
 * AutoNightImageView it finds.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Re-applies the day or night look of every night-aware view under a root.
 */
public final class AutoNightHelper {
	private AutoNightHelper() {
	}

	public static void refreshViews(View view) {
		// Night-aware views are treated as leaves; AutoNightRoundedImageView is caught by the
		// image-view check because it extends AutoNightImageView.
		if (view instanceof AutoNightTextView) {
			((AutoNightTextView) view).refreshColors();
		} else if (view instanceof AutoNightImageView) {
			((AutoNightImageView) view).refreshNightMode();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				refreshViews(group.getChildAt(i));
		}
	}
}
