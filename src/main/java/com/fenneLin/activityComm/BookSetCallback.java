package com.fenneLin.activityComm;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

/**
 * Load listener for the book set screen. Only onSuccess does anything.
 */
final class BookSetCallback implements OnLoadListener {
    final Activity_BookSet settings;

    BookSetCallback(Activity_BookSet set) {
        settings = set;
    }

    @Override
    public final void onSuccess() {
        // Passes the current book to ShareHelper once the share succeeded.
        ShareHelper.notifyChanged(settings.bookSet.book);
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onCancel() {
    }
}
