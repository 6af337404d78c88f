/*
 * Any other button leaves the selection as it was. On confirm the delete runs first, and only then
 * is selection mode left.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

/**
 * Confirms deleting the selected files of the local book list (button 0).
 */
final class MyBooksDeleteCallback implements ResultCallback
{
	final MyBooksActivity activity;

	MyBooksDeleteCallback(MyBooksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(int buttonCode)
	{
		if (buttonCode == 0)
		{
			activity.bookManager.deleteSelected();
			activity.exitSelection();
		}
	}
}
