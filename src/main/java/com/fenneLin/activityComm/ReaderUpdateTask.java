/*
 * Runnable that calls the reader's updateContent when run, so a content refresh can be posted or
 * deferred.
 */
package com.fenneLin.activityComm;

final class ReaderUpdateTask implements Runnable {
    final TextReader reader;

    ReaderUpdateTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        this.reader.updateContent();
    }
}
