/*
 * Forwards the item-click event to BookBarBookSharePublish.openBookshelfSearch, the same action
 * ActionCallback takes on a state change.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarItemCallback;

final class PublishActionCallback implements BookBarItemCallback {

    private final BookBarBookSharePublish activity;

    PublishActionCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClicked() {
        BookBarBookSharePublish.openBookshelfSearch(activity);
    }
}
