package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Settings scroll view that stretches past its ends like an OverScrollView and brings a row
 * that has just opened fully into view.
 */
public class SlowStrechScrollView extends OverScrollView {
	public SlowStrechScrollView(Context context) {
		super(context);
	}

	public SlowStrechScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls, once the next layout is done, just far enough that the view is wholly shown;
	 * smooth scrolls gently, otherwise it jumps.
	 */
	public void strechView(View view, boolean smooth) {
		if (view != null)
			post(new StretchTask(this, view, smooth));
	}

	final void showWhole(View view, boolean smooth) {
		Rect rect = new Rect();
		view.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(view, rect);
		int delta = computeScrollDeltaToGetChildRectOnScreen(rect);
		if (delta == 0)
			return;
		if (smooth)
			smoothScrollBy(0, delta);
		else
			scrollBy(0, delta);
	}
}
