/*
 * Measures as tall as all its rows by overriding onMeasure alone.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List placed inside a scroll view: it is as tall as all its rows and never scrolls itself.
 */
public class InnerNotScrollListView extends ListView {
	public InnerNotScrollListView(Context context) {
		super(context);
	}

	public InnerNotScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a measure spec can hold (its top two bits are the mode)
		// makes ListView add up every row's height instead of fitting the parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
