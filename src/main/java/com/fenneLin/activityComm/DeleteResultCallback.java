/*
 * Handles the answer of a delete-record dialog. On result 0 for a single book, not a group, it
 * deletes read records through Config. It refreshes the shelf adapters only when Config reports
 * success. Any other result, or a group item, does nothing.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class DeleteResultCallback implements ResultCallback {
    final BookShelfManager fragment;
    final BookShelfItem item;
    final CheckBox checkBox;

    DeleteResultCallback(BookShelfManager bookShelfFragment, BookShelfItem bookShelfItem, CheckBox checkBox) {
        this.fragment = bookShelfFragment;
        this.item = bookShelfItem;
        this.checkBox = checkBox;
    }

    @Override // com.fenneLin.dialog.ResultCallback
    public final void onResult(int i) {
        if (i == 0 && !(this.item instanceof BookShelfGroup)) {
            // Id, file name, online type and cover path are copied out first, and the single-book
            // call takes them in the order id, file name, cover path, online type.
            long iId = this.item.iId;
            String str = this.item.iFileFullName;
            int i2 = this.item.iOnlineType;
            String str2 = this.item.iCoverPath;
            // With the checkbox ticked, the records of all invalid books of the shelf are deleted
            // rather than this item's alone.
            if (this.checkBox.isChecked()) {
                if (Config.DeleteReadRecord(BookShelfManager.findInvalidBooks(this.fragment), false)) {
                    this.fragment.refreshAdapters();
                }
            } else if (Config.DeleteReadRecord(iId, str, str2, i2, false)) {
                this.fragment.refreshAdapters();
            }
        }
    }
}
