/*
 * On each animation frame, sets the animated integer as the layout's top margin and reapplies the
 * params so layout is redone; a value of 120 gives margins 0, 120, 0, 0.
 */
package com.fenneLin.views;

final class StoreLayoutAnimListener implements android.animation.ValueAnimator.AnimatorUpdateListener
{
	final android.widget.RelativeLayout.LayoutParams params;
	final android.widget.RelativeLayout layout;
	final com.fenneLin.views.BookStoreFragment fragment;

	StoreLayoutAnimListener(BookStoreFragment fragment, android.widget.RelativeLayout.LayoutParams params, android.widget.RelativeLayout layout)
	{
		super();
		this.fragment = fragment;
		this.params = params;
		this.layout = layout;
	}

	public final void onAnimationUpdate(android.animation.ValueAnimator animation)
	{
		// The animator must produce Integer values, as an int animator does; float values would
		// fail this cast.
		Integer value = (Integer)animation.getAnimatedValue();
		this.params.setMargins(0, value.intValue(), 0, 0);
		this.layout.setLayoutParams(params);
	}
}
