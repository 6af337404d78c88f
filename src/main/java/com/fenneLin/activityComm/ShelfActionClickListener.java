/*
 * Opens the fragment's folder view on every click; unlike ToggleSelectClickListener, it never
 * closes it.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfActionClickListener implements View.OnClickListener {
    final BookShelfManager fragment;

    ShelfActionClickListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.folderView.open();
    }
}
