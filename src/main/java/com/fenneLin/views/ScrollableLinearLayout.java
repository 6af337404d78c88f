/*
 * Slides its header out of view by scrolling all its content, with getScrollY between 0 (open) and
 * maxOffset (closed). onInterceptTouchEvent takes a vertical drag past touchSlop when the header
 * can move that way. onTouchEvent then scrolls by the finger's travel, and on release setExpanded
 * animates open or closed through the Scroller that computeScroll steps. onMeasure lays the
 * children out taller by maxOffset so the content fills the space the header leaves. A header must
 * be set, by setHeaderView or init, first; with none, touches pass through untouched.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose header (the first child unless set) slides up out of sight when the
 * content below it is pushed up, and slides back when the content is pulled down from its top.
 * With a sticky view, the part of the header from that view down stays on screen. Let go half
 * way, it settles open or closed after the two ratios, and its ShelfPopupHost hears when it has
 * opened (onShow) or closed (onDismiss).
 */
public class ScrollableLinearLayout extends LinearLayout {
	private View headerView;
	private View stickyView;
	private boolean sticky;
	private ShelfPopupHost host;
	private boolean scrollEnabled = true;
	/**
	 * Changes only in setExpanded and reset; drag moves alone leave it as it was.
	 */
	private boolean expanded = true;
	/** Closing past collapseRatio of the way, or opening past expandRatio, settles there. */
	private double collapseRatio = 0.5;
	private double expandRatio = 0.5;
	private final Scroller scroller;
	private final int touchSlop;
	private float lastY;
	private float downY;
	/**
	 * Intercept decision for the current gesture.
	 */
	private boolean dragging;
	/**
	 * Direction of the last move: true for a move up, which makes the release use collapseRatio.
	 */
	private boolean closing;

	public ScrollableLinearLayout(Context context) {
		this(context, null);
	}

	public ScrollableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Takes the first child as header when none was set. */
	public void init() {
		if (headerView == null && getChildCount() > 0)
			headerView = getChildAt(0);
	}

	public void setHeaderView(View view) {
		headerView = view;
	}

	public void setScrollView(View view) {
		setHeaderView(view);
	}

	public View getScrollView() {
		return headerView;
	}

	public void setStickyView(View view) {
		stickyView = view;
	}

	public void enableSticky() {
		sticky = true;
	}

	/** Binds the header to the first child when none was set. */
	public void bindScrollableChild() {
		init();
	}

	public void setPopupAnchor(ShelfPopupHost popupHost) {
		host = popupHost;
	}

	public void setScrollListener(ShelfPopupHost popupHost) {
		setPopupAnchor(popupHost);
	}

	public ShelfPopupHost getScrollListener() {
		return host;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void enableScroll() {
		setScrollEnabled(true);
	}

	public void setScrollRatio(double collapse, double expand) {
		collapseRatio = collapse;
		expandRatio = expand;
	}

	public void setScrollRange(double collapse, double expand) {
		setScrollRatio(collapse, expand);
	}

	/** Opens the header at once. */
	public void reset() {
		init();
		scroller.forceFinished(true);
		// Jumps without animation and without onShow, even when the header was closed.
		scrollTo(0, 0);
		expanded = true;
		requestLayout();
	}

	public void resetScroll() {
		reset();
	}

	public void apply() {
		reset();
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Slides the header open or closed. */
	public void setExpanded(boolean open) {
		int target = open ? 0 : maxOffset();
		scroller.forceFinished(true);
		// Starts from the current scroll, so a half-dragged header carries on from there; it takes
		// 250 ms whatever the distance.
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 250);
		invalidate();
		// The host hears only real changes; the animation runs even when the state is already the
		// same.
		if (open != expanded) {
			expanded = open;
			if (host != null) {
				if (open)
					host.onShow();
				else
					host.onDismiss();
			}
		}
	}

	private int maxOffset() {
		if (headerView == null)
			return 0;
		int offset = headerView.getHeight();
		if (sticky && stickyView != null)
			offset = Math.max(0, offset - (headerView.getHeight() - stickyView.getTop()));
		return offset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int extra = maxOffset();
		// An UNSPECIFIED height is left as measured.
		if (extra > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// Taller by the header's travel, so no gap opens below when the header slides away.
			int height = getMeasuredHeight();
			// Example: measured 800 with travel 150: children are laid out in 950, while the
			// layout still reports 800.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + extra, MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	public void computeScroll() {
		// Steps the Scroller each frame until it finishes; invalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || headerView == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - downY;
			// Within touchSlop of the down, nothing is decided yet.
			if (Math.abs(dy) < touchSlop)
				return false;
			// A drag up is taken while the header is not fully closed. A drag down is taken only
			// while it is not fully open and the content below shows its top, so a list that can
			// still scroll up keeps the gesture.
			if (dy < 0 && getScrollY() < maxOffset())
				dragging = true;
			else if (dy > 0 && getScrollY() > 0 && contentAtTop())
				dragging = true;
			lastY = ev.getY();
			return dragging;
		}
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || headerView == null)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// Claims the gesture when a down reaches here, for example on an area with no
			// touchable child.
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			closing = dy < 0;
			// A finger moving up (dy < 0) raises getScrollY. The clamp to 0..maxOffset keeps the
			// header between open and closed.
			int y = (int) Math.max(0, Math.min(maxOffset(), getScrollY() - dy));
			scrollTo(0, y);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
			int max = maxOffset();
			if (max <= 0)
				return true;
			// shown is the part of the travel still open: scroll 60 of 150 gives 0.6.
			double shown = 1.0 - (double) getScrollY() / max;
			// With both ratios 0.5: closing at scroll 60 of 150 is 0.4 closed, under
			// collapseRatio, so it reopens, while scroll 90 closes. Opening with shown 0.6 reaches
			// expandRatio and opens.
			if (closing)
				setExpanded(1.0 - shown < collapseRatio);
			else
				setExpanded(shown >= expandRatio);
			return true;
		}
		default:
			return true;
		}
	}

	/** The popup host's anchor (the list below the header) shows its top. */
	private boolean contentAtTop() {
		// With no host, or an anchor that is not a list, the anchor's canScrollVertically(-1)
		// decides; no anchor counts as at top.
		View anchor = host != null ? host.getAnchorView() : null;
		if (anchor instanceof AbsListView) {
			AbsListView list = (AbsListView) anchor;
			return list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return anchor == null || !anchor.canScrollVertically(-1);
	}
}
