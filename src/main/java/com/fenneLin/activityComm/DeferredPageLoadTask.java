/*
 * Captures a page range and loads it later through activity.loadPages when run as a posted
 * Runnable.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;

final class DeferredPageLoadTask implements Runnable {

    private final long begin;
    private final long end;
    private final int fromPage;
    private final int toPage;
    private final BookBarDetailBaseActivity activity;

    DeferredPageLoadTask(BookBarDetailBaseActivity activity, long begin, long end, int fromPage, int toPage) {
        this.activity = activity;
        this.begin = begin;
        this.end = end;
        this.fromPage = fromPage;
        this.toPage = toPage;
    }

    @Override
    public final void run() {
        // The flag is set before the load, so it is already true even if loadPages throws.
        MyApplication.detailLoadStarted = true;
        activity.loadPages(begin, end, fromPage, toPage);
    }
}
