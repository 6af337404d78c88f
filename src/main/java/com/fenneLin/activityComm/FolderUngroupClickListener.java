/*
 * Deletes the open group through Config.DeleteBookshelfById. Only when that call reports success
 * does it close the folder view, restore the shelf toolbar, re-enable shelf actions and refresh
 * the shelf lists.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;

/**
 * Dissolves the open group: its books go back onto the shelf and the folder closes.
 */
final class FolderUngroupClickListener implements View.OnClickListener
{
	final BookShelfManager fragment;

	FolderUngroupClickListener(BookShelfManager fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		BookShelfGroup group = fragment.folderView.getCurrentGroup();
		// A null group skips the delete call, and a false result leaves the folder open and the
		// toolbar unchanged.
		if (group != null && Config.DeleteBookshelfById(group.iGroupId, -1, true, false))
		{
			fragment.folderView.hide(false);
			fragment.restoreToolbar();
			fragment.setShelfActionsEnabled(true);
			fragment.refreshAdapters();
		}
	}
}
