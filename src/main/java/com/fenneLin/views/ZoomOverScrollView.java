/*
 * Follows a finger pulling down while the scroll view is at its top and hands the halved distance
 * to the pull listener. On release it animates the extra header height back through the release
 * listener. initZoom must have run, and a first layout must have recorded headerHeight, before
 * touches are taken over; until then the plain ScrollView handles them. The package fields are the
 * state the listeners share with this view.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Scroll view with a header picture that follows a pull past the top: the pull is reported to
 * the OnOverScrollListener, and when let go the header springs back through the
 * OnReleaseListener (ZoomPullListener and ZoomReleaseListener resize and scale it).
 */
public class ZoomOverScrollView extends android.widget.ScrollView {
	private static final int SPRING_BACK_MS = 300;

	/** The header holding the zoomed picture, and the picture. */
	View headerView;
	View foregroundView;
	/** The header's height at rest, and the least it may shrink to (the header layout's height). */
	int headerHeight;
	int minHeaderHeight;
	/** The header's height as last pulled. */
	int pulledHeight;
	/** The header layout sits at the bottom of the header, so shifts use bottom padding. */
	boolean headerShifted;

	private View headerLayout;
	private OnOverScrollListener pullListener;
	private OnReleaseListener releaseListener;
	private float downY = -1;
	private boolean pulling;

	public ZoomOverScrollView(Context context) {
		super(context);
	}

	public ZoomOverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initZoom() {
		// Turns off the platform's edge glow, so the only sign of a pull is the header.
		setOverScrollMode(OVER_SCROLL_NEVER);
		pullListener = new ZoomPullListener(this);
		releaseListener = new ZoomReleaseListener(this);
	}

	public void setZoomViews(View header, View foreground) {
		headerView = header;
		foregroundView = foreground;
	}

	public void setHeaderLayout(View layout) {
		headerLayout = layout;
	}

	public void setZoomBackground(Drawable background) {
		// An ImageView gets the drawable as its picture and any other view gets it as its
		// background. With no view set, nothing changes.
		if (foregroundView instanceof ImageView)
			((ImageView) foregroundView).setImageDrawable(background);
		else if (foregroundView != null)
			foregroundView.setBackgroundDrawable(background);
	}

	public void setHeaderHeight(int height) {
		// Needs setZoomViews to have been called with a header that already has layout params.
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The rest heights are taken from the first layout, before any pull.
		if (headerView != null && headerHeight == 0 && headerView.getHeight() > 0) {
			headerHeight = headerView.getHeight();
			pulledHeight = headerHeight;
			minHeaderHeight = headerLayout != null ? headerLayout.getHeight() : 0;
			headerShifted = headerLayout != null && headerLayout.getBottom() >= headerHeight;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without initZoom, or before the header is measured, touches get plain scrolling.
		if (pullListener == null || headerHeight == 0)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			// -1 marks a move whose down event this view never saw; the first move then serves as
			// the start point.
			if (downY < 0)
				downY = ev.getY();
			// Halved, so the header moves half as far as the finger. A finger going down from y
			// 100 to 300 gives -100; a negative value means pulling down.
			int distance = (int) ((downY - ev.getY()) / 2);
			// A pull starts only at the top and with a downward move. Once started it continues,
			// and Math.min turns a return past the start into 0 rather than a positive value.
			// Returning true keeps ScrollView from scrolling.
			if (getScrollY() <= 0 && (pulling || distance < 0)) {
				pulling = true;
				pullListener.onOverScrolled(Math.min(0, distance), getScrollY());
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Returning true skips ScrollView's own handling of the lift after a pull.
			if (pulling) {
				pulling = false;
				springBack();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		// For example, 500 pulled against 400 at rest gives 100, animated from 0 to 100 over 300
		// ms with each value passed to onRelease. At or below rest height, onRelease(0) is called
		// once.
		int extra = pulledHeight - headerHeight;
		if (extra <= 0) {
			releaseListener.onRelease(0);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(0, extra);
		animator.setDuration(SPRING_BACK_MS);
		animator.addUpdateListener(new ZoomSpringListener(releaseListener));
		animator.start();
	}
}
