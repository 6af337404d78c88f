/*
 * Carries two lists and a flag from the delete confirmation to the fragment's delete task, which
 * starts whatever the dialog result is.
 */
package com.fenneLin.activityComm;

import java.util.List;

import com.fenneLin.dialog.ResultCallback;

/**
 * Forwards the dialog result to startDeleteTask; files are deleted too only for result -1.
 */
final class ShelfDialogCallback implements ResultCallback {
    final BookShelfManager fragment;
    final List list1;
    final List list2;
    final boolean flag;

    ShelfDialogCallback(BookShelfManager bookShelfFragment, List list, List list2, boolean z) {
        this.fragment = bookShelfFragment;
        this.list1 = list;
        this.list2 = list2;
        this.flag = z;
    }

    @Override // com.fenneLin.dialog.ResultCallback
    public final void onResult(int i) {
        // Result -1 becomes true for the delete-files argument; any other result, 0 included,
        // still starts the task with false.
        BookShelfManager.startDeleteTask(this.fragment, this.list1, this.list2, i == -1, this.flag);
    }
}
