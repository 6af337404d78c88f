/*
 * Confirm handler for the reader's chapter dialog, which it always dismisses first. With direction
 * set it loads a chapter: books of type 3 turn forward once loaded, or load online first. Without
 * direction it reloads the chapter list, and sync is passed through to the load calls.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener {
    final boolean direction;
    final boolean sync;
    final TextReader reader;

    DialogConfirmClickListener(TextReader textReader, boolean z, boolean z2) {
        this.reader = textReader;
        this.direction = z;
        this.sync = z2;
    }

    @Override
    public final void onClick(View view) {
        this.reader.chapterDialog.dismiss();
        if (this.direction) {
            if (this.reader.bookType == 3) {
                if (this.reader.bookLoaded) {
                    this.reader.turnChapter(true);
                } else {
                    this.reader.loadOnlineChapter(this.sync);
                }
            } else {
                this.reader.loadChapter(this.sync);
            }
        } else {
            this.reader.reloadChapterList();
        }
    }
}
