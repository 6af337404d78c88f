/*
 * Forwards each touch on the view to the pager and returns its result, so gestures there page
 * through the pictures.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class WebPictureTouchListener implements View.OnTouchListener
{
	final WebPictureBrowserFragment fragment;

	WebPictureTouchListener(WebPictureBrowserFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public final boolean onTouch(View p1,MotionEvent p2)
	{
		return fragment.pager.dispatchTouchEvent(p2);
	}
}
