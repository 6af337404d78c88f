/*
 * Guards only the pager's interception step: an IllegalArgumentException thrown there is caught
 * and the event is left to the page, while onTouchEvent is not wrapped. Other exception types
 * still propagate.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture browser. Its pages zoom with two fingers; a pinch that ends over a
 * page edge makes the pager's own touch handling throw, which is taken as "not intercepted".
 */
public class WebImageViewPager extends ViewPager {
	public WebImageViewPager(Context context) {
		super(context);
	}

	public WebImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
