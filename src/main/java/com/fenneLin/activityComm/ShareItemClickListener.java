/*
 * Row click handler built by BookShareAdapter.getView that passes its fixed position to the
 * adapter's item click listener, looked up when the click happens.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShareItemClickListener implements View.OnClickListener {
    final BookShareAdapter adapter;
    final int position;

    ShareItemClickListener(BookShareAdapter bookShareAdapter, int position) {
    	this.adapter = bookShareAdapter;
    	this.position = position;
	}

    @Override
    public final void onClick(View v) {
        OnShareItemClickListener listener = adapter.itemClickListener;
        adapter.items.get(position);
        listener.onItemClick(position);
    }
}
