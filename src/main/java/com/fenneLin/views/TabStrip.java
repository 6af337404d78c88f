/*
 * A LinearLayout fixed to horizontal orientation at construction, so the children added to it line
 * up left to right.
 */
package com.fenneLin.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row that holds a tab indicator's tabs.
 */
final class TabStrip extends LinearLayout {
	TabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
