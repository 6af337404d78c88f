/*
 * Routes taps on the combined search list. An MbookBarBaseStyleItem with iStyle 27 sends its iType
 * to the activity's loadMore. Every other row passes the tap back to the tapped view.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookshare.BookShareMeta;

/**
 * A tap on the combined search list: the "load more" row (style 27) asks its source (its iType)
 * for more books; any other row opens what it shows.
 */
final class SearchAllItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_SearchAll activity;

	SearchAllItemClickListener(Activity_SearchAll activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BookShareMeta.MbookBarBaseStyleItem && ((BookShareMeta.MbookBarBaseStyleItem) item).iStyle == 27) {
			activity.loadMore(((BookShareMeta.MbookBarBaseStyleItem) item).iType);
		} else {
			// performClick runs the row view's own click listener, so each row opens what it
			// shows.
			view.performClick();
		}
	}
}
