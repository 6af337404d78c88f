/*
 * Passes the index of the button picked in the dialog straight to the reader's onTrialAnswer.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

/**
 * Answer to "put the tried book on the shelf?" when the reader closes.
 */
final class TrialExitCallback implements ResultCallback {
	final TextReader reader;

	TrialExitCallback(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onResult(int which) {
		reader.onTrialAnswer(which);
	}
}
