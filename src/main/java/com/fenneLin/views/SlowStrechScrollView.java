/*
 * Adds no behaviour of its own: both constructors pass straight to OverScrollView, so it acts
 * exactly as that view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Settings scroll view that stretches past its ends like an OverScrollView.
 */
public class SlowStrechScrollView extends OverScrollView {
	public SlowStrechScrollView(Context context) {
		super(context);
	}

	public SlowStrechScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
