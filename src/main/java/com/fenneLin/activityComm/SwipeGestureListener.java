package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

/**
 * 上下滑动超过 50 像素时，按当前阶段追加目标角度并启动计时
 */
final class SwipeGestureListener implements View.OnTouchListener
{
	final H5AdFragment host;

	SwipeGestureListener(H5AdFragment host)
	{
		this.host = host;
	}



	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				host.scaleX = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				host.scaleY = event.getY();
				// A swipe counts only while the page has scroll left and while currentSegment is
				// at most segmentCount.
				if (host.scrollRemaining && host.currentSegment <= host.segmentCount
						&& Math.abs(host.scaleY - host.scaleX) > 50.0F)
				{
					// Steps above 3 add no angle, but they still start the timer and advance
					// currentSegment.
					if (host.currentSegment == 1)
					{
						host.rotateAngle = host.rotateAngle + host.firstSegment;
					}
					else if (host.currentSegment == 2)
					{
						host.rotateAngle = host.rotateAngle + host.secondSegment;
					}
					else if (host.currentSegment == 3)
					{
						host.rotateAngle = host.rotateAngle + host.thirdSegment;
					}
					if (!host.adLoading) host.startTimerThread();
					host.currentSegment++;
				}
				break;
			default:
				break;
		}
		// Returning false lets the view's own touch handling run too.
		return false;
	}
}
