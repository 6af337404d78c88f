/*
 * Loading overlay whose background takes the page colour and whose message goes to its loading_tv
 * child.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown over the page while a book or a chapter loads, in the page's colour.
 */
public class ReaderLoadingView extends LinearLayout {
	public ReaderLoadingView(Context context) {
		super(context);
	}

	public ReaderLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void applyBackgroundStyle(int color) {
		setBackgroundColor(color);
	}

	final void setText(String text) {
		TextView t = (TextView) findViewById(com.aerfa.reader.R.id.loading_tv);
		// The text view is looked up on each call; without a loading_tv child the text is dropped.
		if (t != null)
			t.setText(text);
	}
}
