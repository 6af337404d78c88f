/*
 * Walks only the rows now on screen and calls applyTheme on store rows; invalidateViews then makes
 * the list rebuild and redraw every row.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AbsListView;

/**
 * Re-themes the store rows a list shows after a skin change and redraws the list.
 */
final class ListSkinHelper {
	private ListSkinHelper() {
	}

	static void applySkin(AbsListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof BookStoreStyleBaseFragment) {
				((BookStoreStyleBaseFragment) child).applyTheme();
			}
		}
		list.invalidateViews();
	}
}
