/*
 * Tracks one drag from the down position. A move translates the view by the downward distance
 * only, and release or any other action snaps it back to 0.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.views.ValueChangeListener;

/**
 * The lamp over the page: pulling its cord down far enough and letting go reports 37 (switch the
 * bookmark); the cord follows the finger while it is pulled.
 */
final class LampTouchListener implements View.OnTouchListener {
	static final int PULLED = 37;
	final ValueChangeListener listener;
	private float downY;

	LampTouchListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				v.setTranslationY(Math.max(0, event.getRawY() - downY));
				return true;
			case MotionEvent.ACTION_UP:
				float pulled = event.getRawY() - downY;
				v.setTranslationY(0);
				// The threshold is PULLED dp: on a density 2.0 screen the cord must travel more
				// than 74 px before 37 is reported.
				if (pulled > v.getResources().getDisplayMetrics().density * PULLED)
					listener.onValueChanged(PULLED);
				return true;
			default:
				v.setTranslationY(0);
				return true;
		}
	}
}
