/*
 * Cancel listener for a reader dialog; cancelling runs no reader code through this listener.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderCancelListener implements DialogInterface.OnCancelListener {
    final TextReader reader;

    ReaderCancelListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
