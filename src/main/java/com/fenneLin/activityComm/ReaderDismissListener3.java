/*
 * When a reader dialog closes, resumes auto-read if it was paused; an auto-read that is running or
 * not paused is left alone.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderDismissListener3 implements DialogInterface.OnDismissListener {
    final TextReader reader;

    ReaderDismissListener3(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (reader.bookView.isAutoReadPaused()) {
            reader.bookView.resumeAutoRead();
        }
    }
}
