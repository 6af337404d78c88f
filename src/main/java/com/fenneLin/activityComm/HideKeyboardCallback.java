/*
 * Hides the soft keyboard when a type is selected, using the content editor's window token so the
 * keyboard attached to that window closes.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenneLin.views.BookBarTypeCallback;

final class HideKeyboardCallback implements BookBarTypeCallback {

    private final BookBarBookSharePublish activity;

    HideKeyboardCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onTypeSelected() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null for this service; in that case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
        }
    }
}
