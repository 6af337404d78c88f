/*
 * Stores each value the slider reports as the rating of currentPublish; when there is no draft,
 * the value is dropped.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarYunBookCallback;

final class SliderValueListener implements BookBarYunBookCallback {

    private final BookBarBookSharePublish activity;

    SliderValueListener(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(float value) {
        if (BookBarBookSharePublish.currentPublish != null) {
            BookBarBookSharePublish.currentPublish.rating = value;
        }
    }
}
