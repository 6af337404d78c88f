/*
 * Opens the folder view when it is closed and closes it when it is open.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ToggleSelectClickListener implements View.OnClickListener {
    final BookShelfManager fragment;

    ToggleSelectClickListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clicks are ignored while folderView is null or not ready, so a tap during setup changes
        // nothing.
        if (this.fragment.folderView != null && this.fragment.folderView.isReady()) {
            if (this.fragment.folderView.isOpen()) {
                this.fragment.folderView.close();
            } else {
                this.fragment.folderView.open();
            }
        }
    }
}
