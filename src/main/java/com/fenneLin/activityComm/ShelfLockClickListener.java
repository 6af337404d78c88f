/*
 * Toggles the lock of the fragment's folder view on each click; folderView must be set, since it
 * is used without a null check.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfLockClickListener implements View.OnClickListener {
    final BookShelfManager fragment;

    ShelfLockClickListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.folderView.toggleLock();
    }
}
