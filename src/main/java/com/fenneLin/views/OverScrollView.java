/*
 * onTouchEvent tracks the finger itself and turns drags past either end into a translation of the
 * first child. That translation builds up in overDrag, while ordinary scrolling is left to
 * ScrollView. lastY holds the last finger position and is -1 between gestures. When the finger
 * lifts or the gesture is cancelled, the child animates back to 0 over SPRING_BACK_MS. Both
 * constructors turn off the platform's edge effect, so at the ends only this drag shows.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view whose content can be dragged past either end, moving at half the finger's speed,
 * and springs back when let go. Its scroll position changes are told to an
 * OnScrollChangedListener.
 */
public class OverScrollView extends ScrollView {
	private static final int SPRING_BACK_MS = 250;
	private OnScrollChangedListener scrollListener;
	/**
	 * -1 means no gesture is in progress. A MOVE that arrives without a DOWN starts measuring from
	 * its own position.
	 */
	private float lastY = -1;
	private float overDrag;

	public OverScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
			scrollListener.onScrollChanged(oldt, t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content == null)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (lastY < 0)
				lastY = ev.getY();
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// range is how far the content can scroll. It is 0 when the content is shorter than
			// the view, so then the view is at both ends at once.
			int range = Math.max(0, content.getHeight() - getHeight());
			boolean atTop = getScrollY() <= 0;
			boolean atBottom = getScrollY() >= range;
			// Once an over-drag has begun, every move feeds it in either direction until it
			// returns to 0. For example, a 40px pull down at the top gives overDrag 20.
			if (overDrag != 0 || (atTop && dy > 0) || (atBottom && dy < 0)) {
				float next = overDrag + dy / 2;
				// The drag ends where it would cross back over the content's end.
				if ((overDrag > 0 && next < 0) || (overDrag < 0 && next > 0))
					next = 0;
				overDrag = next;
				content.setTranslationY(overDrag);
				// Returning here keeps ScrollView from also scrolling on the same move.
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (overDrag != 0) {
				overDrag = 0;
				content.animate().translationY(0).setDuration(SPRING_BACK_MS).start();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
