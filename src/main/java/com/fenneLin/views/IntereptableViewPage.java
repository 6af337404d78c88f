/*
 * One flag gates both touch hooks; while paging is off, neither hook handles touches, so swipes do
 * nothing while setCurrentItem still changes pages.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that its pages change only through code (a
 * tab tap).
 */
public class IntereptableViewPage extends ViewPager {
	private boolean pagingEnabled = true;

	public IntereptableViewPage(Context context) {
		super(context);
	}

	public IntereptableViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	/** The name some screens use: intercepting the touches turns swiping off. */
	public void setIntercept(boolean intercept) {
		// setIntercept(true) turns paging off and setIntercept(false) turns it back on.
		setPagingEnabled(!intercept);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false without asking the pager leaves the touch to the children and the
		// parent.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
