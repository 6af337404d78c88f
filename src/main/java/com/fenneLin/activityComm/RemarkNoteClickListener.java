/*
 * Handles the note button of the reader's remark dialog. It closes the given dialog, then asks the
 * reader to show the note dialog for the same remark.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.batchdownload.RemarkInfo;

/**
 * The remark dialog's note button: the remark's dialog closes and its note opens to be written.
 */
final class RemarkNoteClickListener implements View.OnClickListener {
	final TextReader reader;
	final RemarkInfo remark;
	final Dialog dialog;

	RemarkNoteClickListener(TextReader reader, RemarkInfo remark, Dialog dialog) {
		this.reader = reader;
		this.remark = remark;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Dismissing first keeps the remark dialog from staying open under the note dialog.
		dialog.dismiss();
		reader.showNoteDialog(remark);
	}
}
