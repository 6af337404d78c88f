/*
 * Runnable that starts auto scroll with the reader's autoFlipPending value as read when it runs,
 * not when it was posted.
 */
package com.fenneLin.activityComm;

final class ReaderRefreshTask implements Runnable {
    final TextReader reader;

    ReaderRefreshTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        this.reader.startAutoScroll(this.reader.autoFlipPending);
    }
}
