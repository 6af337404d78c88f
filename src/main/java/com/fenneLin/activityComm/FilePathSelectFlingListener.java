/*
 * Gesture listener for the directory picker that treats a mostly horizontal right-to-left fling as
 * a request to go up to the parent directory.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FilePathSelectFlingListener extends GestureDetector.SimpleOnGestureListener {
	final FilePathSelect select;

	FilePathSelectFlingListener(FilePathSelect select) {
		this.select = select;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: a move 120 px left at 300 px/s with 40 px vertical drift passes all three
		// tests; 130 px of drift fails the last one.
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 100
				&& Math.abs(e1.getY() - e2.getY()) < e1.getX() - e2.getX()) {
			FilePathSelect.goToParent(select);
		}
		return false;
	}
}
