/*
 * Deferred task that toggles the soft keyboard through the given InputMethodManager, and does
 * nothing when the manager is null.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final SearchFocusHandler host;
    final InputMethodManager inputMethodManager;

    HideKeyboardRunnable(SearchFocusHandler host, InputMethodManager inputMethodManager) {
        this.host = host;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void run() {
        // toggleSoftInput(0, 2) passes no show flags and HIDE_NOT_ALWAYS, so a shown keyboard is
        // hidden and a hidden one is shown.
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(0, 2);
    }
}
