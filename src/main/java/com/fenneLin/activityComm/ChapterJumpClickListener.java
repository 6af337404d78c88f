/*
 * When clicked, opens the stored link entry under linkId through the reader, then dismisses the
 * dialog that holds this view.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.book.LinkEntry;

final class ChapterJumpClickListener implements View.OnClickListener {
    final TextReader reader;
    final long linkId;
    final LinkEntry entry;
    final Dialog dialog;

    ChapterJumpClickListener(TextReader textReader, long j, LinkEntry linkEntry, Dialog dialog) {
        this.reader = textReader;
        this.linkId = j;
        this.entry = linkEntry;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The link is opened before the dialog is dismissed.
        this.reader.openLink(this.linkId, this.entry.link);
        this.dialog.dismiss();
    }
}
