/*
 * Posted with a one-second delay by MainLooperHandler for code 50010; calls syncReadProgress on
 * that handler's reader.
 */
package com.fenneLin.activityComm;

final class ReaderDelayedTask implements Runnable {
    final MainLooperHandler handler;

    ReaderDelayedTask(MainLooperHandler mainLooperHandler) {
        this.handler = mainLooperHandler;
    }

    @Override
    public final void run() {
        this.handler.reader.syncReadProgress();
    }
}
