/*
 * Handles clicks on the fragment's list rows by calling performClick on the clicked row view, so
 * the row view's own click handling does the work.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final PushMsgHistoryFragment fragment;

    ListItemClickListener(PushMsgHistoryFragment subjectfragment) {
        fragment = subjectfragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }
}
