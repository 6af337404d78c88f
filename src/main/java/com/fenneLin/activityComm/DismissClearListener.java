/*
 * Clears activity.draftDialog when that dialog is dismissed, so the activity stops holding a
 * reference to a closed dialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class DismissClearListener implements DialogInterface.OnDismissListener {

    private final BookBarBookSharePublish activity;

    DismissClearListener(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dismissedDialog) {
        activity.draftDialog = null;
    }
}
