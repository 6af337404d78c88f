/*
 * Adds the path that BookImageObserver stored in pendingSpeechText as a picture, unless the
 * activity is finishing or no path is stored.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

final class ReadLatestImageTask implements Runnable {

    private final BookBarBookSharePublish activity;

    ReadLatestImageTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(activity.pendingSpeechText)) {
                // The flag is set before addPicPath, so it stays true even if adding throws and
                // the exception is dropped.
                activity.isScreenshotAppended = true;
                activity.addPicPath(activity.pendingSpeechText);
            }
        } catch (Exception ignored) {
        }
    }
}
