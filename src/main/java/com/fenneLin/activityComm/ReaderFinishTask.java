/*
 * Runnable that finishes the reader unconditionally, unlike DeferredFinishTask, which first checks
 * the exiting flag.
 */
package com.fenneLin.activityComm;

final class ReaderFinishTask implements Runnable {
    final TextReader reader;

    ReaderFinishTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        this.reader.finish();
    }
}
