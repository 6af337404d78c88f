/*
 * One flag drives both touch hooks: while it is set, every event is taken by the layout itself and
 * consumed; otherwise RelativeLayout handles touches as usual.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can swallow every touch aimed at it or its children, e.g. while the
 * reader is being opened from the shelf.
 */
public class InterceptRelativeLayout extends RelativeLayout
{
	private boolean intercept;

	public InterceptRelativeLayout(Context context)
	{
		super(context);
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setIntercept(boolean intercept)
	{
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Intercepting sends the event to onTouchEvent below instead of to any child.
		return intercept || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consuming the event here also keeps it from going back up to the parent.
		return intercept || super.onTouchEvent(event);
	}
}
