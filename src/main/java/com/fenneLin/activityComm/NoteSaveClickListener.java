/*
 * Save handler for the note dialog: it stores the input text under noteId in readerData, persists
 * readerData, then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import common.util.text.strings.StringUtils2;

final class NoteSaveClickListener implements View.OnClickListener {
    final long noteId;
    final EditText noteInput;
    final TextReader reader;

    NoteSaveClickListener(TextReader textReader, EditText editText, long j) {
        this.reader = textReader;
        this.noteInput = editText;
        this.noteId = j;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.noteInput.getText().toString();
        // Text that StringUtils2 reports as empty is saved as an empty string.
        this.reader.readerData.saveNote(this.noteId, StringUtils2.isEmpty(obj) ? "" : obj);
        this.reader.readerData.save();
        this.reader.noteDialog.dismiss();
    }
}
