/*
 * Forwards every editor action from the source screen's search box to
 * Activity_NovelSource.checkAndOpenUrl, along with the box's current text.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's go key opens the typed address.
 */
final class NovelSourceEditorActionListener implements TextView.OnEditorActionListener {
	final Activity_NovelSource source;

	NovelSourceEditorActionListener(Activity_NovelSource source) {
		this.source = source;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// actionId and event are ignored, so every editor action opens the address; returning true
		// consumes the action.
		Activity_NovelSource.checkAndOpenUrl(source, source.searchInput.getText().toString());
		return true;
	}
}
