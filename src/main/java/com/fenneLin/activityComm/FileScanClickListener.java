/*
 * Closes the scan dialog and, 300 ms later on the activity's UI handler, runs a FileScanRunnable
 * with a pattern that matches file names by extension, case-insensitively. The checkbox is handed
 * over rather than read, so its state is taken when the scan runs.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.CheckSwitchBox;

final class FileScanClickListener implements View.OnClickListener {
    final SlideDialog dialog2;
    final CheckSwitchBox scanOtherDirsBox;
    final MyBooksActivity activity;

    FileScanClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog, CheckSwitchBox checkSwitchBox) {
        this.activity = myBooksActivity;
        this.dialog2 = slideDialog;
        this.scanOtherDirsBox = checkSwitchBox;
    }

    @Override
    public final void onClick(View view) {
        this.dialog2.dismiss();
        // file name pattern of the supported e-book formats
        this.activity.uiHandler.postDelayed(new FileScanRunnable(this, "(.+(\\.(?i)(txt|umd|epub|mobi|azw[3|4]?|ucnovel))$)"), 300L);
    }
}
