/*
 * A centred row holds a spinner and a label. setState alone switches between the three states, and
 * the constructor calls it once so a new footer starts empty.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.theme.AppUtils;

/**
 * The footer row of a pull-to-refresh list: empty, "loading" while the next page is asked for,
 * or the end-of-list note.
 */
final class LoadMoreFooter extends LinearLayout {
	static final int HIDDEN = 0;
	static final int LOADING = 1;
	static final int END = 2;

	int state = HIDDEN;
	private final LinearLayout content;
	private final ProgressBar spinner;
	private final TextView label;

	LoadMoreFooter(Context context) {
		super(context);
		// As a row of a list, the footer is given the list's own layout params.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		int pad = AppUtils.dpToPx(12.0F);
		content.setPadding(0, pad, 0, pad);
		spinner = new ProgressBar(context);
		int size = AppUtils.dpToPx(20.0F);
		LayoutParams lp = new LayoutParams(size, size);
		lp.rightMargin = AppUtils.dpToPx(8.0F);
		content.addView(spinner, lp);
		label = new TextView(context);
		label.setTextSize(14.0F);
		label.setTextColor(0xFF999999);
		content.addView(label);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(HIDDEN);
	}

	void setTextColor(int color) {
		label.setTextColor(color);
	}

	void setState(int newState) {
		state = newState;
		// HIDDEN collapses the content, so the footer takes no height while it stays in the list.
		content.setVisibility(newState == HIDDEN ? View.GONE : View.VISIBLE);
		spinner.setVisibility(newState == LOADING ? View.VISIBLE : View.GONE);
		// The label is set in every state: HIDDEN hides it anyway, LOADING shows the loading text
		// beside the spinner, and END shows the end note on its own.
		label.setText(newState == END ? "~没有更多数据~" : "正在加载...");
	}
}
