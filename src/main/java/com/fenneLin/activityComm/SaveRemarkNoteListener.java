/*
 * Saves the note typed into the note dialog. The trimmed text replaces the remark's note in
 * memory, so the list shows it, and is also written through Config under the remark's id. A toast
 * then confirms, and the fragment's open dialog, if any, is closed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.model.BookRemark;

/** The save button of the note dialog: keeps the note of the remark and closes the dialog. */
final class SaveRemarkNoteListener implements View.OnClickListener {
	private final AllBookRemarksFragment fragment;
	private final EditText noteEdit;
	private final BookRemark remark;

	SaveRemarkNoteListener(AllBookRemarksFragment fragment, EditText noteEdit, BookRemark remark) {
		this.fragment = fragment;
		this.noteEdit = noteEdit;
		this.remark = remark;
	}

	@Override
	public void onClick(View v) {
		// Trimming turns a note of only spaces into an empty note, which the list hides.
		remark.note = noteEdit.getText().toString().trim();
		Config.UpdateBookRemarkNote(remark.id, remark.note);
		Toast.makeText(fragment.hostActivity, "备注已保存", Toast.LENGTH_SHORT).show();
		if (fragment.remarkDialog != null) {
			fragment.remarkDialog.dismiss();
		}
	}
}
