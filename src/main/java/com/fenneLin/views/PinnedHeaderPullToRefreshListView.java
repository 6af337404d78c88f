/*
 * Draws one extra view, the pinned header, over the list's rows; it is not one of the list's
 * children. updatePinnedHeader runs after every layout and scroll. It asks the
 * SectionHeaderDecorator adapter for the state of the first data row, binds the header to that
 * row's section and lays it out at the pinned insets. When that row ends its section, the header
 * is instead moved up with the row's bottom. pinnedVisible is shared by drawing and touch: only
 * while it is true is the header drawn and are taps on it kept from the list and reported to the
 * RefreshListener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh list that keeps the header of the section at its top pinned there, pushed up
 * by the next section's header as it arrives. The adapter must be a SectionHeaderDecorator; a
 * tap on the pinned header is told to the RefreshListener with the header view.
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {
	/**
	 * Not a child of the list: it is measured, laid out and drawn by hand here, so the list's own
	 * child handling never touches it.
	 */
	private View pinnedHeader;
	/**
	 * Set only by updatePinnedHeader; it gates both drawing and touch handling.
	 */
	private boolean pinnedVisible;
	private int pinnedLeft;
	private int pinnedTop;
	private RefreshListener headerListener;
	/**
	 * True from a down inside the pinned header until the up or cancel, so the whole gesture stays
	 * with the header.
	 */
	private boolean headerPressed;

	public PinnedHeaderPullToRefreshListView(Context context) {
		super(context);
	}

	public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View header) {
		pinnedHeader = header;
		if (header != null) {
			if (header.getLayoutParams() == null)
				header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setPinnedHeader(View header) {
		setPinnedHeaderView(header);
	}

	public View getPinnedHeaderView() {
		return pinnedHeader;
	}

	/** Left inset and top inset of the pinned header. */
	public void setPinnedHeaderPadding(int left, int top) {
		pinnedLeft = left;
		pinnedTop = top;
		requestLayout();
	}

	/** Shows the header of the row now at the top. */
	public void initPinnedHeader() {
		updatePinnedHeader();
	}

	/**
	 * Overloads the inherited setRefreshListener(ChapterPageListener). This one only takes
	 * pinned-header taps and leaves the refresh listener unchanged.
	 */
	public void setRefreshListener(RefreshListener listener) {
		headerListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured with the list's own specs, so a MATCH_PARENT header is as wide as the list.
		if (pinnedHeader != null)
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updatePinnedHeader();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updatePinnedHeader();
	}

	/** Places the pinned header after the state the adapter gives for the first data row. */
	private void updatePinnedHeader() {
		ListAdapter adapter = getWrappedAdapter();
		// No pinned header is shown while the pull header has any height open.
		if (pinnedHeader == null || !(adapter instanceof SectionHeaderDecorator) || header.getVisibleHeight() > 0) {
			pinnedVisible = false;
			return;
		}
		SectionHeaderDecorator decorator = (SectionHeaderDecorator) adapter;
		// Positions here count data rows only, since the pull header is the first header row. With
		// first visible position 1 and one header, position is 0. While the pull header row itself
		// is first, position is -1, which gives state 0.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		int state = position < 0 || position >= adapter.getCount() ? 0 : decorator.getHeaderState(position);
		if (state == 0) {
			pinnedVisible = false;
			return;
		}
		decorator.configureHeader(pinnedHeader, position);
		int height = pinnedHeader.getMeasuredHeight();
		int y = pinnedTop;
		// Example: header 40 px, pinnedTop 0, first row bottom at 25: y becomes -15, so the header
		// sits partly above the top as the next section's row pushes it out.
		if (state == 2 && getChildCount() > 0) {
			// The row is the last of its section: the header leaves with the row's bottom.
			int bottom = getChildAt(0).getBottom();
			if (bottom < height + pinnedTop)
				y = bottom - height;
		}
		pinnedHeader.layout(pinnedLeft, y, pinnedLeft + pinnedHeader.getMeasuredWidth(), y + height);
		pinnedVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so it covers them.
		if (pinnedVisible)
			drawChild(canvas, pinnedHeader, getDrawingTime());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pinnedVisible && headerListener != null) {
			boolean inside = ev.getX() >= pinnedHeader.getLeft() && ev.getX() < pinnedHeader.getRight()
					&& ev.getY() >= pinnedHeader.getTop() && ev.getY() < pinnedHeader.getBottom();
			int action = ev.getActionMasked();
			// Consumed, so the list starts no scroll or click under the header.
			if (action == MotionEvent.ACTION_DOWN && inside) {
				headerPressed = true;
				return true;
			}
			if (headerPressed) {
				if (action == MotionEvent.ACTION_UP) {
					headerPressed = false;
					if (inside)
						headerListener.onViewClick(pinnedHeader);
				} else if (action == MotionEvent.ACTION_CANCEL) {
					headerPressed = false;
				}
				// Moves and the rest of a header gesture stay from the list even after the finger
				// leaves the header; a click fires only for an up inside it.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
