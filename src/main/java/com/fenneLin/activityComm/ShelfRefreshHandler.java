/*
 * Refreshes the shelf's adapters on any message, whatever its what or contents. A message that
 * arrives while the fragment has no view is dropped, not kept for later.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the shelf on any message, while the shelf's view exists.
 */
final class ShelfRefreshHandler extends Handler
{
	final BookShelfManager fragment;

	ShelfRefreshHandler(BookShelfManager fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (fragment.isViewCreated())
		{
			fragment.refreshAdapters();
		}
	}
}
