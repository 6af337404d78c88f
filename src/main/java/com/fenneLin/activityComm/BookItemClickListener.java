package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
    final MyBooksActivity activity;

    BookItemClickListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // the list's header rows come first
        position -= this.activity.listView.getHeaderViewsCount();
        // In selection mode the position toggles its check, otherwise the book opens.
        if (this.activity.selectionMode) {
            this.activity.toggleItemCheck(position);
        } else {
            this.activity.openBook(position);
        }
    }
}
