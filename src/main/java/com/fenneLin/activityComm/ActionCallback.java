/*
 * Forwards the BookBarStateCallback state-change event of the publish screen to
 * BookBarBookSharePublish.openBookshelfSearch for the activity given at construction.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarStateCallback;

final class ActionCallback implements BookBarStateCallback {

    private final BookBarBookSharePublish activity;

    ActionCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged() {
        BookBarBookSharePublish.openBookshelfSearch(activity);
    }
}
