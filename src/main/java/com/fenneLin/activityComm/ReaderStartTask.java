package com.fenneLin.activityComm;

final class ReaderStartTask implements Runnable {
    final TextReader reader;

    ReaderStartTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        // If the reader was closed before this ran, no book is opened. Each run creates a new
        // BookOpenTask.
        if (!this.reader.closed) {
            this.reader.openTask = new BookOpenTask(this.reader);
            this.reader.openTask.execute();
        }
    }
}
