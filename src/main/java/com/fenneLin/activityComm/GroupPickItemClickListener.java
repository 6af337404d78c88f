/*
 * Handles a pick in the move-to-group list. Row 0 creates a new default shelf group through
 * Config, inserts it into allItems at index and moves the items into it. Any other row moves them
 * into the existing group at that position of groups. Either way moveItemsToGroup gets the target
 * group, the source group, the flag and both lists, and then the dialog closes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.BookShelfGroup;

import java.util.List;

final class GroupPickItemClickListener implements AdapterView.OnItemClickListener {
    final BookShelfManager fragment;
    final int index;
    final BookShelfGroup group;
    final boolean flag;
    final List list1;
    final List list2;
    final SlideDialog dialog;
    final List groups;

    GroupPickItemClickListener(BookShelfManager bookShelfFragment, int i, BookShelfGroup bookShelfGroup, boolean z, List list, List list2, SlideDialog slideDialog, List list3) {
        this.fragment = bookShelfFragment;
        this.index = i;
        this.group = bookShelfGroup;
        this.flag = z;
        this.list1 = list;
        this.list2 = list2;
        this.dialog = slideDialog;
        this.groups = list3;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (i == 0) {
            BookShelfGroup addDefaultBookShelf = Config.addDefaultBookShelf();
            // A null from addDefaultBookShelf means creation failed: a toast is shown, nothing
            // moves and the dialog stays open.
            if (addDefaultBookShelf != null) {
                this.fragment.allItems.add(this.index, addDefaultBookShelf);
                BookShelfManager.moveItemsToGroup(this.fragment, addDefaultBookShelf, this.group, this.flag, this.list1, this.list2);
                this.dialog.dismiss();
                return;
            }
            Toast.makeText(this.fragment.activity, "创建分组失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The click position indexes groups directly, so row i of the list must correspond to
        // groups.get(i).
        BookShelfGroup bookShelfGroup = (BookShelfGroup) this.groups.get(i);
        // list2 no longer holds the chosen group when moveItemsToGroup runs.
        this.list2.remove(bookShelfGroup);
        BookShelfManager.moveItemsToGroup(this.fragment, bookShelfGroup, this.group, this.flag, this.list1, this.list2);
        this.dialog.dismiss();
    }
}
