/*
 * Click handler that calls the reader's turnChapter with false on every click, whichever view was
 * clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReaderClickListener implements View.OnClickListener {
    final TextReader reader;

    ReaderClickListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onClick(View view) {
        this.reader.turnChapter(false);
    }
}
