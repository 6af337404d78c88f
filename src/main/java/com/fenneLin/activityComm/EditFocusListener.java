/*
 * Focus-change listener tied to the publish activity; its callback leaves the activity and the
 * view unchanged on every focus change.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {

    private final BookBarBookSharePublish activity;

    EditFocusListener(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View paramView, boolean paramBoolean) {
    }
}
