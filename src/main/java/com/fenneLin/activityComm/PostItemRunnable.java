/*
 * Posted from a detail request. It looks up the item at the stored position in the grid's
 * ShelfGridAdapter and, when both adapter and item exist, hides the selection bar and opens the
 * item's info dialog through folderManager.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ShelfGridAdapter;
import com.fenneLin.entity.BookShelfItem;

final class PostItemRunnable implements Runnable {
    final ShelfEventHandler listener;
    final int position;

    PostItemRunnable(ShelfEventHandler shelfEventHandler, int i) {
        this.listener = shelfEventHandler;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShelfGridAdapter shelfGridAdapter = (ShelfGridAdapter) this.listener.fragment.gridView.getAdapter();
        // A missing adapter, or a position with no item, ends the run with no effect.
        if (shelfGridAdapter != null && shelfGridAdapter.getItemAt(this.position) != null) {
            BookShelfItem itemAt = shelfGridAdapter.getItemAt(this.position);
            if (itemAt != null) {
                // The release hint is hidden before the item's details open.
                BookShelfManager.hideSelectionBar();
                this.listener.fragment.folderManager.showBookInfoDialog(itemAt);
            }
        }
    }
}
