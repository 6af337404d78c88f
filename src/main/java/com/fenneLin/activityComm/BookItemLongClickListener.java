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
        if (MyBooksActivity.access$3000(this.activity.checkOptionEnabled)) {
            // Only outside file browse mode, after books and groups have loaded.
            if (!this.activity.fileBrowseMode && this.activity.bookEntries != null && this.activity.shelfGroupIndex != null) {
                MyBooksActivity.access$3800(this.activity, position);
            }
        }
        // Always true, consuming the long press even when nothing ran.
        return true;
    }
}
