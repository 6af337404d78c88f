/*
 * Applies the book manager's sort for any button code, because onResult ignores which button was
 * pressed.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class MyBooksSortCallback implements ResultCallback {
    final MyBooksActivity activity;

    MyBooksSortCallback(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onResult(int buttonCode) {
        activity.bookManager.applySort();
    }
}
