/*
 * Reopens a history row's page by passing the row's tag, cast to String, to openWebView.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * A tap on a visited page opens it again; the row carries the page's address as its tag.
 */
final class NovelSourceHistoryClickListener implements View.OnClickListener {
	final Activity_NovelSource source;

	NovelSourceHistoryClickListener(Activity_NovelSource source) {
		this.source = source;
	}

	@Override
	public void onClick(View v) {
		// The cast needs every view bound to this listener to carry a String tag.
		source.openWebView((String) v.getTag());
	}
}
