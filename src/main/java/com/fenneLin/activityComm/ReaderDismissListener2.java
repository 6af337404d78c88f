/*
 * Dismiss listener that calls the reader's onMenuDismissed whenever the dialog closes, whether it
 * was dismissed or cancelled.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderDismissListener2 implements DialogInterface.OnDismissListener {
    final TextReader reader;

    ReaderDismissListener2(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.reader.onMenuDismissed();
    }
}
