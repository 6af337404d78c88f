/*
 * Adds two gestures to a ListView of shelf rows. The state of each gesture is kept in fields that
 * every down resets. A posted ShelfListTask turns a still press into a selection. A mostly
 * horizontal move starts a swipe instead: a LayerDragSlider carries the row's picture sideways
 * while the row itself is hidden, and on release the distance decides whether the menu is asked
 * for. Every other event goes to the ListView.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * The shelf as a list. A press held on a row selects it (onItemSelect); a row swiped sideways
 * follows the finger and, swiped far enough, asks for its menu (onItemMenu). Taps are left to
 * the ListView (item clicks).
 */
public class ShelfListview extends ListView
{
	/**
	 * Both gestures need it: without a callback neither a long press nor a swipe starts.
	 */
	ShelfPageCallback pageCallback;
	LayerDragSlider dragSlider;
	int touchSlop;
	/**
	 * The down point in view coordinates, used for the slop tests and for the swipe distance.
	 */
	int downX;
	int downY;
	/**
	 * Screen y of the down, kept so the swiped picture moves only sideways.
	 */
	int downRawY;
	/**
	 * The row under the down, or INVALID_POSITION when the down hit no row.
	 */
	int pressedPosition = INVALID_POSITION;
	boolean swiping;
	boolean longPressed;
	/**
	 * A single instance for the view's whole life, so removeCallbacks takes back exactly the
	 * Runnable that was posted.
	 */
	private final Runnable longPressTask = new ShelfListTask(this);

	public ShelfListview(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ShelfListview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ShelfListview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageListener(ShelfPageCallback callback)
	{
		pageCallback = callback;
	}

	public void setDragSlider(LayerDragSlider slider)
	{
		dragSlider = slider;
	}

	public void clearCache()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).destroyDrawingCache();
		}
	}

	public void refreshLayout()
	{
		requestLayout();
		invalidateViews();
	}

	/**
	 * Slides the row out to the side; the listener takes it out of the data when done. A row off
	 * the screen is handed to the listener at once.
	 */
	public void removeItemAnimated(int position, Animation.AnimationListener listener)
	{
		// Rows are children only while they are visible, so the first visible position is
		// subtracted; e.g. position 12 with first visible 9 is child 3.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child == null)
		{
			// The listener must accept a null Animation here.
			listener.onAnimationEnd(null);
			return;
		}
		AnimationSet set = new AnimationSet(true);
		// Moves the row one of its own widths to the left while it fades, over 250 ms.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f));
		set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		set.setDuration(250L);
		set.setAnimationListener(listener);
		child.startAnimation(set);
	}

	void onLongPress()
	{
		// The task can still run when the down hit no row or a swipe has begun; these checks make
		// it do nothing then.
		if (pressedPosition == INVALID_POSITION || swiping || pageCallback == null)
		{
			return;
		}
		longPressed = true;
		// A synthetic cancel ends the ListView's own handling of the press, so no item click
		// follows the selection.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		pageCallback.onItemSelect(pressedPosition);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downRawY = (int) ev.getRawY();
			swiping = false;
			longPressed = false;
			// A new long press is posted only when a row lies under the finger, and only after any
			// earlier one has been removed.
			pressedPosition = pointToPosition(x, y);
			removeCallbacks(longPressTask);
			if (pressedPosition != INVALID_POSITION)
			{
				postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a long press has fired, the rest of the gesture is swallowed.
			if (longPressed)
			{
				return true;
			}
			int dx = x - downX;
			int dy = y - downY;
			// A swipe starts when the horizontal distance exceeds twice the touch slop and twice
			// the vertical distance; e.g. with slop 8 px, dx 30 and dy 12 start a swipe, while dx
			// 30 and dy 16 do not.
			if (!swiping && Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy) * 2
					&& pressedPosition != INVALID_POSITION && pageCallback != null)
			{
				swiping = true;
				removeCallbacks(longPressTask);
				View child = getChildAt(pressedPosition - getFirstVisiblePosition());
				// The ListView gets a cancel so it drops the press and any scroll it began, and
				// the parent is told not to intercept the rest of the gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (getParent() != null)
				{
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (child != null && dragSlider != null)
				{
					// The picture starts at the finger's raw x and the down's raw y; moveTo below
					// keeps that y, so the picture only slides horizontally.
					dragSlider.startDrag(child, (int) ev.getRawX(), downRawY);
					// The real row stays hidden while its picture is carried, and is shown again
					// on up or cancel.
					child.setVisibility(INVISIBLE);
				}
			}
			if (swiping)
			{
				if (dragSlider != null)
				{
					dragSlider.moveTo((int) ev.getRawX(), downRawY);
				}
				return true;
			}
			// An ordinary move past the slop cancels the pending long press but stays with the
			// ListView, which may scroll.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)
			{
				removeCallbacks(longPressTask);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressTask);
			// Consumes the up that follows a long press, so the ListView sees no click.
			if (longPressed)
			{
				longPressed = false;
				return true;
			}
			if (swiping)
			{
				swiping = false;
				if (dragSlider != null)
				{
					dragSlider.stopDrag();
				}
				View child = getChildAt(pressedPosition - getFirstVisiblePosition());
				if (child != null)
				{
					child.setVisibility(VISIBLE);
				}
				// Only a real up past a quarter of the width asks for the menu; e.g. a 1080 px
				// list needs more than 270 px. pageCallback is non-null here because a swipe
				// cannot start without it.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) > getWidth() / 4)
				{
					pageCallback.onItemMenu(pressedPosition);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
