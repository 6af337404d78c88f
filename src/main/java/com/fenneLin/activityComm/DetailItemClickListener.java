/*
 * Forwards each item click in the list to performClick on the clicked row view, so the row's own
 * click handling runs.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final Ydx_BsBookDetail_v2 detailActivity;
	DetailItemClickListener(Ydx_BsBookDetail_v2 activity){
        detailActivity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		view.performClick();
	}
}
