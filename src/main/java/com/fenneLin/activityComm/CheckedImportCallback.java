/*
 * When button 0 is pressed, imports the book described by the captured file map, passing the
 * captured checkbox's state as read at that moment; any other button code does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.views.CheckSwitchBox;

import java.util.Map;

final class CheckedImportCallback implements ResultCallback {
    final Map fileInfo;
    final CheckSwitchBox scanOtherDirsBox;
    final MyBooksActivity activity;

    CheckedImportCallback(MyBooksActivity myBooksActivity, Map map, CheckSwitchBox checkSwitchBox) {
        this.activity = myBooksActivity;
        this.fileInfo = map;
        this.scanOtherDirsBox = checkSwitchBox;
    }

    @Override
    public final void onResult(int buttonCode) {
        if (buttonCode == 0) {
            this.activity.bookManager.importBook(this.fileInfo, this.scanOtherDirsBox.isChecked());
        }
    }
}
