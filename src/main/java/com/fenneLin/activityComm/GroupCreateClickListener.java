package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.BookShelfGroup;

import java.util.List;

/**
 * Click handler that runs moveItemsToGroup with a temporary group holding every shelf item,
 * then closes the dialog.
 */
final class GroupCreateClickListener implements View.OnClickListener {
    final BookShelfManager fragment;
    final BookShelfGroup group;
    final boolean keepFlag;
    final List items;
    final List groups;
    final SlideDialog dialog;

    GroupCreateClickListener(BookShelfManager bookShelfFragment, BookShelfGroup bookShelfGroup, boolean z, List list, List list2, SlideDialog slideDialog) {
        this.fragment = bookShelfFragment;
        this.group = bookShelfGroup;
        this.keepFlag = z;
        this.items = list;
        this.groups = list2;
        this.dialog = slideDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The temporary group uses id MAX_VALUE and exists only for the moveItemsToGroup
        // call.
        BookShelfGroup bookShelfGroup = new BookShelfGroup();
        bookShelfGroup.iGroupId = Integer.MAX_VALUE;
        bookShelfGroup.iItems.addAll(this.fragment.allItems);
        BookShelfManager.moveItemsToGroup(this.fragment, bookShelfGroup, this.group, this.keepFlag, this.items, this.groups);
        // Cleared afterwards so the temporary group keeps no references to shelf items.
        bookShelfGroup.iItems.clear();
        this.dialog.dismiss();
    }
}
