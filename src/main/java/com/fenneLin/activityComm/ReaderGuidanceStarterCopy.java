/*
 * Runnable that behaves the same as ReaderGuidanceStarter: it opens ReaderGuidance through the
 * reader's openReader with the captured index under "default_intent_key".
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class ReaderGuidanceStarterCopy implements Runnable {
    final TextReader reader;
    final int index;

    ReaderGuidanceStarterCopy(TextReader textReader, int i) {
        this.reader = textReader;
        this.index = i;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.reader, ReaderGuidance.class);
        intent.putExtra("default_intent_key", this.index);
        this.reader.openReader(intent);
    }
}
