/*
 * A list header row whose measured height is whatever visibleHeight says, from 0 (closed) up,
 * while its content is always laid out at triggerHeight and shifted to the bottom of the shown
 * part. The owning list hands every touch to onListTouch. That method grows the height by half the
 * finger's travel while the list shows its top, and moves state through IDLE, PULL, RELEASE and
 * REFRESHING, with setState updating label and spinner. Its result tells the list whether to
 * consume the event or start a refresh; reset closes the header again.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.theme.AppUtils;

/**
 * The header row of a pull-to-refresh list. It is as high as the list has been pulled down past
 * its top (at half the finger's distance); released past triggerHeight it stays open and
 * refreshing until the list is told the refresh is complete.
 */
final class PullHeader extends LinearLayout {
	static final int IDLE = 0;
	static final int PULL = 1;
	static final int RELEASE = 2;
	static final int REFRESHING = 3;

	/** Results of onListTouch. */
	static final int TOUCH_NONE = 0;
	static final int TOUCH_MOVED = 1;
	static final int TOUCH_REFRESH = 2;

	final int triggerHeight;
	int state = IDLE;
	/**
	 * Only changes the wording chosen by setState; it shows at the next setState call.
	 */
	boolean paging;
	private int visibleHeight;
	/**
	 * -1 means no touch is being tracked. Raw screen Y is used, so the list moving under the
	 * finger does not change dy.
	 */
	private float lastY = -1;
	private final TextView label;
	private final ProgressBar spinner;

	PullHeader(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		triggerHeight = AppUtils.dpToPx(50.0F);
		spinner = new ProgressBar(context);
		int size = AppUtils.dpToPx(20.0F);
		LayoutParams lp = new LayoutParams(size, size);
		lp.rightMargin = AppUtils.dpToPx(8.0F);
		spinner.setVisibility(View.GONE);
		addView(spinner, lp);
		label = new TextView(context);
		label.setTextSize(14.0F);
		label.setTextColor(0xFF999999);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setState(IDLE);
	}

	void setTextColor(int color) {
		label.setTextColor(color);
	}

	int getVisibleHeight() {
		return visibleHeight;
	}

	void setVisibleHeight(int height) {
		// Negative heights from an upward drag clamp to 0, which closes the header.
		visibleHeight = Math.max(0, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured as if the header were full height, then the reported height is cut
		// to visibleHeight, so the label keeps its size while the row grows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(triggerHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), visibleHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Laid out at full height, then moved so the content sits at the bottom of the visible part.
		super.onLayout(changed, l, b - triggerHeight, r, b);
		// Example: triggerHeight 150 px, visibleHeight 60: the children move up by 90, so the
		// bottom 60 px of the content shows.
		int shift = visibleHeight - triggerHeight;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).offsetTopAndBottom(shift);
	}

	void setState(int newState) {
		state = newState;
		// The spinner shows only while refreshing.
		spinner.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		switch (newState) {
		case RELEASE:
			label.setText(paging ? "松开加载上一页" : "松开立即刷新");
			break;
		case REFRESHING:
			label.setText(paging ? "正在加载..." : "正在刷新...");
			break;
		default:
			label.setText(paging ? "下拉加载上一页" : "下拉刷新");
			break;
		}
	}

	/** Opens the header in its refreshing state, as after a pull. */
	void showRefreshing() {
		setState(REFRESHING);
		setVisibleHeight(triggerHeight);
	}

	/** Closes the header. */
	void reset() {
		lastY = -1;
		setState(IDLE);
		setVisibleHeight(0);
	}

	/**
	 * Follows a touch on the list: a drag down while the list shows its top opens the header.
	 * TOUCH_MOVED means the header took the move, TOUCH_REFRESH that it was released far enough
	 * and is now refreshing.
	 */
	int onListTouch(AbsListView list, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			return TOUCH_NONE;
		case MotionEvent.ACTION_MOVE: {
			// A move with no recorded down starts tracking here, with dy 0.
			if (lastY < 0)
				lastY = ev.getRawY();
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Ignored while refreshing, when the list is not at its top, or when the header is
			// closed and the finger goes up or stays put. A drag up on an open header shrinks it.
			if (state == REFRESHING || !atTop(list) || (visibleHeight <= 0 && dy <= 0))
				return TOUCH_NONE;
			// Half the finger's travel: a 200 px drag opens 100 px. The cast truncates, so a move
			// of less than 2 px adds nothing.
			setVisibleHeight(visibleHeight + (int) (dy / 2));
			setState(visibleHeight >= triggerHeight ? RELEASE : PULL);
			// Keeps the list on its first row while the header grows.
			list.setSelection(0);
			return TOUCH_MOVED;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Released at or past triggerHeight: the header stays open at triggerHeight and
			// refreshing.
			if (state == RELEASE) {
				showRefreshing();
				return TOUCH_REFRESH;
			}
			// Released short of it: the header closes, and the gesture is still reported as taken.
			if (state == PULL) {
				reset();
				return TOUCH_MOVED;
			}
			return TOUCH_NONE;
		default:
			return TOUCH_NONE;
		}
	}

	private static boolean atTop(AbsListView list) {
		if (list.getFirstVisiblePosition() > 0)
			return false;
		// At top when the first row shows with its top not above the padding; an empty list counts
		// as at its top.
		return list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop();
	}
}
