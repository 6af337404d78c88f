/*
 * Opens the fragment's folder view on each click, in the same way as ShelfActionClickListener, and
 * never closes it.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfStartClickListener implements View.OnClickListener {
    final BookShelfManager fragment;

    ShelfStartClickListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.folderView.open();
    }
}
