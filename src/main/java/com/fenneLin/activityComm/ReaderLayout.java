/*
 * Stores the auto page flag and the screen lock state, and forwards page queries to the
 * ReaderPageView with the id page_view. restoreLayout posts ReaderOrientationTask to the view's
 * thread; applyOrientation hands the lock to the hosting TextReader.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the reading screen: holds the page view and the menus over it, and keeps the book's
 * screen layout: whether chapters follow on by themselves (auto page) and the screen turn lock
 * (0 as the settings say, 1 portrait, 2 landscape).
 */
public class ReaderLayout extends RelativeLayout {
	private boolean autoPage;
	private int layoutState;

	public ReaderLayout(Context context) {
		super(context);
	}

	public ReaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ReaderPageView page() {
		// Looked up on every call, so the page getters need a page_view child.
		return (ReaderPageView) findViewById(com.aerfa.reader.R.id.page_view);
	}

	private TextReader reader() {
		// Null when the view sits in any other context; applyOrientation then does nothing.
		return getContext() instanceof TextReader ? (TextReader) getContext() : null;
	}

	final void setAutoPage(boolean on) {
		autoPage = on;
	}

	final boolean isAutoPage() {
		return autoPage;
	}

	/** Puts the book's saved screen turn lock in force (callable off the UI thread). */
	final void restoreLayout(int state) {
		// Values outside 0 to 2 fall back to 0, so 5 becomes 0.
		layoutState = state < 0 || state > 2 ? 0 : state;
		// post queues the task on the view's UI thread, so callers need not be on that thread.
		post(new ReaderOrientationTask(this));
	}

	/** Back to the settings' screen layout (for books that bring their own). */
	final void resetLayout() {
		restoreLayout(0);
	}

	final int getLayoutState() {
		return layoutState;
	}

	/** Applies the lock to the activity. */
	final void applyOrientation() {
		TextReader r = reader();
		if (r != null)
			r.applyScreenOrientation();
	}

	final int getTextColor() {
		return page().getTextColor();
	}

	final int getBackgroundStyle() {
		return page().getBackgroundStyle();
	}

	final RectF getSelectionRect() {
		return page().getSelectionRect();
	}

	/** Room below the page for a navigation bar over it. */
	final void applyBottomInset(Activity activity, int inset) {
		page().applyBottomInset(inset);
	}
}
