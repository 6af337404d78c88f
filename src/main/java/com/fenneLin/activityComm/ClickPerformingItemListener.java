/*
 * Turns a list-item click into a click on the row view itself, so whatever click listener a row's
 * view carries handles the tap.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ClickPerformingItemListener implements AdapterView.OnItemClickListener {
    final PersonalReplyMoreFragment owner;

    ClickPerformingItemListener(PersonalReplyMoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        view.performClick();
    }
}
