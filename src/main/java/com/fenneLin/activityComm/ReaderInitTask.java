/*
 * Runnable that calls the reader's initPageView when run, so page-view setup can be posted for
 * later.
 */
package com.fenneLin.activityComm;

final class ReaderInitTask implements Runnable {
    final TextReader reader;

    ReaderInitTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        this.reader.initPageView();
    }
}
