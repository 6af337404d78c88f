/*
 * Confirmation callback for deleting from the search result screen: whatever button index arrives,
 * it starts a background task with a progress message and a parameter map whose "type" is 0, using
 * the activity as both context and task target.
 */
package com.fenneLin.activityComm;

import java.util.HashMap;
import java.util.Map;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;

final class DeleteConfirmListener implements ResultCallback {
	final FileSearchResult activity;

	DeleteConfirmListener(FileSearchResult activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int which) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		// The map is the single element of the argument array handed to start.
		new BackgroundTask(activity, "正在删除...", 2, activity, 0).start(new Object[] { params });
	}
}
