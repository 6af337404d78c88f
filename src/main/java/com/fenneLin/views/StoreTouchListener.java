/*
 * Shows or hides the store navigation from vertical drags, and always returns false so touches
 * still reach the list. Down stores the Y in downX and a time in lastRequestTime, move stores the
 * Y in downY, and up picks the animation.
 */
package com.fenneLin.views;

final class StoreTouchListener implements android.view.View.OnTouchListener
{
	final com.fenneLin.views.BookStoreFragment fragment;

	StoreTouchListener(com.fenneLin.views.BookStoreFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final boolean onTouch(android.view.View v, android.view.MotionEvent event)
	{
		switch (event.getAction())
		{
			case 0:
			{
				this.fragment.downX = event.getY();
				this.fragment.lastRequestTime = System.currentTimeMillis();
				break;
			}
			case 1:
			{
				this.fragment.lastLoadTime = System.currentTimeMillis();
				// With touchSlop 8, a drag from downX 300 to downY 400 moves 100, which is over
				// 80, so a hidden navigation is shown by animateNavigation(0).
				if ((this.fragment.downY - this.fragment.downX) > (fragment.touchSlop * 10))
				{
					if (this.fragment.layoutVisible == false)
					{
						this.fragment.animateNavigation(0);
						this.fragment.layoutVisible = !this.fragment.layoutVisible;
					}
				}
				else if (((this.fragment.downX - this.fragment.downY) > fragment.touchSlop) && (this.fragment.enabled == true) && (this.fragment.layoutVisible == true) && ((this.fragment.lastLoadTime - this.fragment.lastRequestTime) < 500))
				{
					// Hiding needs an upward drag past touchSlop, enabled still true, and under
					// 500 ms between down and up.
					this.fragment.animateNavigation(1);
					this.fragment.layoutVisible = !this.fragment.layoutVisible;
				}
				this.fragment.enabled = true;
				break;
			}
			case 2:
			{
				this.fragment.downY = event.getY();
				if ((this.fragment.enabled == true) && ((this.fragment.downY - this.fragment.downX) > fragment.touchSlop))
				{
					// A downward move past touchSlop clears enabled, which blocks hiding until the
					// next up resets it.
					this.fragment.enabled = false;
				}
				break;
			}
		}
		return false;
	}
}
