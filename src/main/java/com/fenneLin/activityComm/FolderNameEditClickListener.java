/*
 * Ends name editing on a title-bar tap. The folder view is updated first, then the shelf toolbar
 * is restored, and then the folder's own toolbar is shown on top of it.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * A tap on the title bar while the group's name is edited stores the name and brings the
 * folder's tools back.
 */
final class FolderNameEditClickListener implements View.OnClickListener
{
	final BookShelfManager fragment;

	FolderNameEditClickListener(BookShelfManager fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.folderView.update();
		fragment.restoreToolbar();
		BookShelfManager.showFolderToolbar(fragment);
	}
}
