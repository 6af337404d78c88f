/*
 * Posted task that calls BookBarBookSharePublish.showRestoreDraftDialog on the given activity when
 * it runs.
 */
package com.fenneLin.activityComm;

final class RefreshPublishTask implements Runnable {

    private final BookBarBookSharePublish activity;

    RefreshPublishTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BookBarBookSharePublish.showRestoreDraftDialog(activity);
    }
}
