package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.views.CheckSwitchBox;

final class CheckSwitchCallback implements ResultCallback {
    final CheckSwitchBox checkBox;
    final MyBooksActivity activity;

    CheckSwitchCallback(MyBooksActivity myBooksActivity, CheckSwitchBox checkSwitchBox) {
        activity = myBooksActivity;
        checkBox = checkSwitchBox;
    }

    @Override
    public final void onResult(int i) {
        boolean fallback = false;
        // Other button codes change nothing. For button 0 the switch value is applied only while
        // byLetter is set; otherwise false.
        if (i == 0) {
            if (activity.byLetter) {
                activity.bookManager.applyCheckedOption(activity.byLetter ? checkBox.isChecked() : fallback);
            } else {
                activity.bookManager.applyCheckedOption(false);
            }
        }
    }
}
