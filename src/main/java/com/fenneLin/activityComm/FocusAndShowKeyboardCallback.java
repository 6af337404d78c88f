/*
 * On the send event, moves focus to the content editor first and then hands off to
 * BookBarBookSharePublish.pickPicForEmptySlot.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarSendCallback;

final class FocusAndShowKeyboardCallback implements BookBarSendCallback {

    private final BookBarBookSharePublish activity;

    FocusAndShowKeyboardCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onSend() {
        activity.contentEdit.requestFocus();
        BookBarBookSharePublish.pickPicForEmptySlot(activity);
    }
}
