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
        // The same position goes to access$2600 in file browse mode, to access$3300 otherwise.
        if (this.activity.fileBrowseMode) {
            MyBooksActivity.access$2600(this.activity, position);
        } else {
            MyBooksActivity.access$3300(this.activity, position);
        }
    }
}
