/*
 * Posted task that calls BookBarBookSharePublish.showSaveDraftDialog on the given activity when it
 * runs.
 */
package com.fenneLin.activityComm;

final class UpdatePublishTask implements Runnable {

    private final BookBarBookSharePublish activity;

    UpdatePublishTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BookBarBookSharePublish.showSaveDraftDialog(activity);
    }
}
