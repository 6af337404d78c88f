/*
 * Each animation frame writes the animated integer as pushLl's top margin and reapplies the
 * params; the animator must yield Integer values for the cast to hold.
 */
package com.fenneLin.views;

final class StyleMarginAnimListener9 implements android.animation.ValueAnimator.AnimatorUpdateListener
{
	final com.fenneLin.views.BookStoreStyle_9_Fragment fragment;
	final android.widget.LinearLayout.LayoutParams params;

	StyleMarginAnimListener9(BookStoreStyle_9_Fragment fragment, android.widget.LinearLayout.LayoutParams params)
	{
		super();
		this.fragment = fragment;
		this.params = params;
	}

	public final void onAnimationUpdate(android.animation.ValueAnimator animation)
	{
		Integer val = (Integer)animation.getAnimatedValue();
		params.setMargins(0, val, 0, 0);
		this.fragment.pushLl.setLayoutParams(params);
	}
}
