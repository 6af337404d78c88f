/*
 * Hands each touch first to a PullHeader, which initView adds as the first header row. A gesture
 * the header takes is consumed and never reaches the list's own scrolling. Without initView the
 * list behaves as a plain ExpandableListView.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * Expandable list that can be pulled down past its top, showing a pull header that springs back
 * when let go.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {
	private PullHeader header;
	private boolean pullEnabled = true;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the pull header; call before setting the adapter. */
	public void initView() {
		if (header == null) {
			header = new PullHeader(getContext());
			// Not selectable, so the header row never reports clicks.
			addHeaderView(header, null, false);
		}
	}

	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
		// An open header is closed here, since with pulling off no further touch reaches
		// onListTouch to close it.
		if (!enabled && header != null)
			header.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && pullEnabled) {
			int result = header.onListTouch(this, ev);
			if (result == PullHeader.TOUCH_REFRESH) {
				// Nothing is reloaded here, so the header closes at once.
				header.reset();
				return true;
			}
			if (result == PullHeader.TOUCH_MOVED)
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
