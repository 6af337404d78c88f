/*
 * Toggles the soft keyboard, fetching the InputMethodManager and caching it on the activity the
 * first time it is needed.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ToggleKeyboardTask implements Runnable {

    private final BookBarBookSharePublish activity;

    ToggleKeyboardTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.inputMethodManager == null) {
            activity.inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Show flags are 0 and the hide flag is 2, which is InputMethodManager.HIDE_NOT_ALWAYS.
        activity.inputMethodManager.toggleSoftInput(0, 2);
    }
}
