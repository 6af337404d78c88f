/*
 * Turns a list item click into performClick on the row's own view, so whatever click listener that
 * view holds handles it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 *  forwards list item clicks to the item view
 *  
 */
final class ItemClickPerformer implements AdapterView.OnItemClickListener {
    ItemClickPerformer(ShuBarShareFragment i) { fragment_ = i; }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.performClick();
    }

    private final ShuBarShareFragment fragment_;
}
