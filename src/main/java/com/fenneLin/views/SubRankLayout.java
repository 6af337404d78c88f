/*
 * A GridView with one extra package-visible field, selectedId, which starts at 0 and can be
 * reached from other classes in the package.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The strip of a ranking's sub-ranks; the entry with selectedId is drawn as the chosen one.
 */
public class SubRankLayout extends GridView {
	long selectedId;

	public SubRankLayout(Context context) {
		super(context);
	}

	public SubRankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
