/*
 * Main-screen pager whose swiping stops while either of two flags is off. Both flags must be on
 * for swiping to work.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the main screen. Swiping between its pages can be switched off, for a page whose
 * own pager takes the swipes (setScrollEnabled) and while the shelf is being edited
 * (setTouchEnabled); setCurrentItem still works then.
 */
public class CustomMainViewPager extends ViewPager {
	private boolean scrollEnabled = true;
	private boolean touchEnabled = true;

	public CustomMainViewPager(Context context) {
		super(context);
	}

	public CustomMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets child views keep the gesture, so a page's inner pager or the shelf
		// editor receives it instead.
		if (!scrollEnabled || !touchEnabled)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also refuses touches that reach the pager itself, so no page change can start here.
		if (!scrollEnabled || !touchEnabled)
			return false;
		return super.onTouchEvent(ev);
	}
}
