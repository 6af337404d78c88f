package com.fenneLin.activityComm;

import java.util.List;

import com.fenneLin.dialog.ResultCallback;

/**
 * Forwards the dialog result to applyMoveResult; the third argument is true only for result -1.
 */
final class ShelfDialogCallback implements ResultCallback {
    final BookShelfFragment fragment;
    final List list1;
    final List list2;
    final boolean flag;

    ShelfDialogCallback(BookShelfFragment bookShelfFragment, List list, List list2, boolean z) {
        this.fragment = bookShelfFragment;
        this.list1 = list;
        this.list2 = list2;
        this.flag = z;
    }

    @Override // com.fenneLin.dialog.ResultCallback
    public final void onResult(int i) {
        this.fragment.applyMoveResult(this.list1, this.list2, i == -1, this.flag);
    }
}
