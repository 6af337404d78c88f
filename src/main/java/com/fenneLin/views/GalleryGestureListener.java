/*
 * Turns gestures from MyGallery's GestureDetector into gallery calls: a drag scrolls by the
 * finger's distance, a fling starts a scroller fling and a single tap centres the tapped item.
 */
package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Drags, flings and taps of a MyGallery.
 */
final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final MyGallery gallery;

	GalleryGestureListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the press is what lets the detector go on to report the scroll, fling and tap.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Once the finger drags, the parent is asked to stop intercepting, so a scrolling parent
		// cannot take over the horizontal drag.
		gallery.getParent().requestDisallowInterceptTouchEvent(true);
		gallery.scrollByFinger(distanceX);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		gallery.fling(velocityX);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		gallery.tapAt(e.getX());
		return true;
	}
}
