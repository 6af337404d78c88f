/*
 * Mirror of PushAnimatorListenerY with the cards swapped. Animation start slides pushCardOne from
 * pushOffset to 0 over 500 ms, and animation end may rebind pushCardTwo.
 */
package com.fenneLin.views;

final class PushAnimatorListenerZ implements android.animation.Animator.AnimatorListener
{
	final com.fenneLin.views.BookShelfPushFragment fragment;
	final int position;
	final com.fenneLin.bookstore.BookMeta.MBookStoreStyle style;

	PushAnimatorListenerZ(BookShelfPushFragment fragment, int position, com.fenneLin.bookstore.BookMeta.MBookStoreStyle style)
	{
		super();
	    this.fragment = fragment;
		this.position = position;
		this.style = style;
	}

	public final void onAnimationCancel(android.animation.Animator animation)
	{
	}

	public final void onAnimationEnd(android.animation.Animator animation)
	{
		// Rebinding needs a position above 2 and a non-null style. For position 3 with a style,
		// pushCardTwo is rebound; for 0 to 2 nothing happens.
		if(this.position>2&&style!=null)
		fragment.bindFragment(fragment.pushCardTwo, style);
	}

	public final void onAnimationRepeat(android.animation.Animator animation)
	{
	}

	public final void onAnimationStart(android.animation.Animator animation)
	{
		android.animation.ObjectAnimator.ofFloat(fragment.pushCardOne, "translationY", fragment.pushOffset, 0f).setDuration(500).start();
	}
}
