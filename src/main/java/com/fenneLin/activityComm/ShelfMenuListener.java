/*
 * Routes actions from the open folder's menu to the fragment and applies them to the current
 * group's items, and nothing runs while no group is open. MIN_VALUE and MAX_VALUE call
 * toggleItemCheck with -2 and -1, and -1 closes the folder. Codes 0, 1 and 2 run delete, move and
 * share, and a false result from any of these shows a toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

final class ShelfMenuListener implements MenuCallback {
    final BookShelfManager fragment;

    ShelfMenuListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // com.fenneLin.activityComm.MenuCallback
    public final void onMenuAction(int i) {
        if (this.fragment.folderView.getCurrentGroup() != null) {
            switch (i) {
                case Integer.MIN_VALUE:
                    this.fragment.toggleItemCheck(-2, this.fragment.folderView.getCurrentGroup().iItems);
                    return;
                case -1:
                    this.fragment.folderView.close();
                    return;
                case 0:
                    // A true return ends here; a false return falls through to the toast.
                    if (this.fragment.confirmDelete(true, this.fragment.folderView.getCurrentGroup().iItems)) {
                        return;
                    }
                    Toast.makeText(this.fragment.getActivity(), "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    if (this.fragment.moveToGroup(this.fragment.folderView.getCurrentGroup().iItems, true)) {
                        return;
                    }
                    Toast.makeText(this.fragment.activity, "请先选择要移动的书籍", Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    // Only a successful share also closes the folder; delete and move leave it
                    // open.
                    if (this.fragment.exportBooks(this.fragment.folderView.getCurrentGroup().iItems)) {
                        this.fragment.folderView.close();
                        return;
                    } else {
                        Toast.makeText(this.fragment.activity, "请先选择要分享的本地书籍", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case Integer.MAX_VALUE:
                    this.fragment.toggleItemCheck(-1, this.fragment.folderView.getCurrentGroup().iItems);
                    return;
                // Any other code is ignored.
                default:
                    return;
            }
        }
    }
}
