/*
 * Handles a tap on a shelf item. In edit mode it toggles the item's check; at a group position it
 * opens the group. Otherwise it opens the book, passing the tapped cell's rectangle taken from the
 * list or the grid, whichever mode is active.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfItemClickListener2 implements AdapterView.OnItemClickListener {
    final BookShelfManager fragment;

    ShelfItemClickListener2(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.fragment.editMode) {
            this.fragment.toggleItemCheck(i, this.fragment.allItems);
        } else if (((ShelfAdapter) adapterView.getAdapter()).isGroupPosition(i)) {
            BookShelfItem bookShelfItem = this.fragment.allItems.get(i);
            // Both branches call openGroup, so any non-null item at a group position opens; a null
            // item does nothing.
            if (bookShelfItem != null && (bookShelfItem instanceof BookShelfGroup)) {
                this.fragment.openGroup(i);
            } else if (bookShelfItem != null) {
                this.fragment.openGroup(i);
            }
        } else {
            BookShelfItem bookShelfItem2 = this.fragment.allItems.get(i);
            // With last-read ordering on and iTop 0 or below, the second rectangle is null; for
            // example, iTop 1 passes the same rectangle twice.
            boolean z = Config.SystemSec.iLastReadOrder && bookShelfItem2.iTop <= 0;
            if (BookShelfManager.isListViewMode()) {
                Rect listItemRectAt = BookShelfManager.captureListItemRect(this.fragment, i);
                this.fragment.openBookWithRects(bookShelfItem2, listItemRectAt, z ? null : listItemRectAt);
                return;
            }
            Rect gridItemRectAt = BookShelfManager.captureGridItemRect(this.fragment, i);
            this.fragment.openBookWithRects(bookShelfItem2, gridItemRectAt, z ? null : gridItemRectAt);
        }
    }
}
