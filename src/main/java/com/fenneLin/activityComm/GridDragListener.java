/*
 * Reacts to drag events on the shelf grid. Outside edit mode, merge-ready and merge-cancel post
 * hint updates on the grid view. In edit mode, a drag that merges the item at i onto the item at
 * i2 re-derives the target group's check state. It also adjusts the fragment's selectedCount and
 * marks the selection bar through SelectionManager.
 */
package com.fenneLin.activityComm;

import com.aerfa.reader.R;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.GridDragCallback;

final class GridDragListener implements GridDragCallback {
    final BookShelfManager fragment;

    GridDragListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // com.fenneLin.views.GridDragCallback
    public final void onMergeReady() {
        if (!this.fragment.editMode) {
            this.fragment.gridView.post(new MergeDoneRunnable(this));
        }
    }

    @Override // com.fenneLin.views.GridDragCallback
    public final void onMergeCancel() {
        if (!this.fragment.editMode) {
            this.fragment.gridView.post(new SetPromptRunnable(this));
        }
    }

    @Override // com.fenneLin.views.GridDragCallback
    public final void onDragMerge(int i, int i2) {
        if (this.fragment.editMode) {
            // Both indices point into allItems; only a drop where the item at i2 is a
            // BookShelfGroup changes anything.
            BookShelfItem bookShelfItem = this.fragment.allItems.get(i);
            BookShelfItem bookShelfItem2 = this.fragment.allItems.get(i2);
            if (bookShelfItem2 instanceof BookShelfGroup) {
                // With check type 0 the group's state is taken from its first two items, so it
                // must already hold at least two or get throws.
                if (bookShelfItem2.iCheckType == 0) {
                    BookShelfItem bookShelfItem3 = ((BookShelfGroup) bookShelfItem2).iItems.get(0);
                    BookShelfItem bookShelfItem4 = ((BookShelfGroup) bookShelfItem2).iItems.get(1);
                    // Both selected: the group becomes selected and selectedCount drops by one,
                    // e.g. two selected books at count 2 leave 1.
                    if (bookShelfItem3.iCheckType == R.drawable.selected_pin && bookShelfItem4.iCheckType == R.drawable.selected_pin) {
                        this.fragment.selectedCount--;
                        bookShelfItem2.iCheckType = R.drawable.selected_pin;
                    } else if (bookShelfItem3.iCheckType == R.drawable.unselected && bookShelfItem4.iCheckType == R.drawable.unselected) {
                        bookShelfItem2.iCheckType = R.drawable.unselected;
                    } else {
                        bookShelfItem2.iCheckType = R.drawable.unselected;
                        bookShelfItem4.iCheckType = R.drawable.unselected;
                        bookShelfItem3.iCheckType = R.drawable.unselected;
                        SelectionManager.markSelection(Integer.MIN_VALUE);
                        this.fragment.selectedCount--;
                    }
                } else if (bookShelfItem2.iCheckType == R.drawable.selected_pin && bookShelfItem.iCheckType == R.drawable.unselected) {
                    SelectionManager.markSelection(Integer.MAX_VALUE);
                } else if (bookShelfItem2.iCheckType == R.drawable.selected_pin && bookShelfItem.iCheckType == R.drawable.selected_pin) {
                    this.fragment.selectedCount--;
                } else if (bookShelfItem2.iCheckType == R.drawable.unselected && bookShelfItem.iCheckType == R.drawable.selected_pin) {
                    SelectionManager.markSelection(Integer.MIN_VALUE);
                    this.fragment.selectedCount--;
                }
            }
        }
    }
}
