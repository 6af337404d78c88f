package com.fenneLin.activityComm;

import android.view.View;

/**
 * Ends auto read from its panel.
 */
final class AutoReadStopClickListener implements View.OnClickListener {
	final TextReader reader;

	AutoReadStopClickListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.startAutoScroll(false);
		reader.hidePanel();
	}
}
