/*
 * Runnable a DragGridFolder posts for ANIMATION_TIME; when run, it ends the opening or closing
 * animation.
 */
package com.fenneLin.views;

/**
 * Ends the opening or the closing animation of a folder.
 */
final class FolderTask implements Runnable
{
	final DragGridFolder folder;
	final boolean opening;

	FolderTask(DragGridFolder folder, boolean opening)
	{
		this.folder = folder;
		this.opening = opening;
	}

	@Override
	public void run()
	{
		// opening set calls onOpened; otherwise onClosed hides the folder.
		if (opening)
		{
			folder.onOpened();
		}
		else
		{
			folder.onClosed();
		}
	}
}
