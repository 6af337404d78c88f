/*
 * Handles a long press on a row of the activity's book list by shifting the position past the
 * header rows and, when the activity allows it, showing the book menu for that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyBooksActivity activity;

    BookItemLongClickListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // the list's header rows come first
        position -= this.activity.listView.getHeaderViewsCount();
        if (MyBooksActivity.canOperate(this.activity.byLetter)) {
            // Only outside selection mode, after books and groups have loaded.
            if (!this.activity.selectionMode && this.activity.letterList != null && this.activity.folderList != null) {
                this.activity.showBookMenu(position);
            }
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
