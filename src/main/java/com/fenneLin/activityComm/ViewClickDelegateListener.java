/*
 * Dialog button handler that replays a click on the stored view through performClick, so the
 * view's own click listener does the work; the dialog and button index are ignored.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.view.View;

final class ViewClickDelegateListener implements DialogInterface.OnClickListener {
    final Splash splash;
    final View view;

    ViewClickDelegateListener(Splash splash, View view) {
        this.splash = splash;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.view.performClick();
    }
}
