/*
 * Result callback that calls the reader's onExitConfirmed only when the result is 0; every other
 * result is ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class ReaderCallbackB implements ResultCallback {
    final TextReader reader;

    ReaderCallbackB(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onResult(int i) {
        if (i == 0) {
            this.reader.onExitConfirmed();
        }
    }
}
