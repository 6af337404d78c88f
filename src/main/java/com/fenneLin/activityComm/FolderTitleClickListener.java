/*
 * Passes the title-bar tap to BookShelfManager.enterFolderNameEdit with the fragment given at
 * construction; the listener keeps no other state.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * A tap on the title bar of an open folder starts editing the group's name.
 */
final class FolderTitleClickListener implements View.OnClickListener
{
	final BookShelfManager fragment;

	FolderTitleClickListener(BookShelfManager fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		BookShelfManager.enterFolderNameEdit(fragment);
	}
}
