/*
 * Runnable that finishes the reader when it runs, unless the reader's exiting flag is set by then;
 * the flag is read at run time.
 */
package com.fenneLin.activityComm;

final class DeferredFinishTask implements Runnable {
    final TextReader reader;

    DeferredFinishTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        if (!this.reader.exiting) {
            this.reader.finish();
        }
    }
}
