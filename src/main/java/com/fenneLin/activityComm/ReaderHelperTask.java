/*
 * Runnable that passes its reader to the static TextReader.prepareReader when it runs, on whatever
 * thread runs it.
 */
package com.fenneLin.activityComm;

final class ReaderHelperTask implements Runnable {
    final TextReader reader;

    ReaderHelperTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        TextReader.prepareReader(this.reader);
    }
}
