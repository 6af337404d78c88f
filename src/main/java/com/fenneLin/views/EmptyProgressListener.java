package com.fenneLin.views;

/**
 * ResultCallback that does nothing; progress updates are discarded.
 */
final class EmptyProgressListener implements com.fenneLin.dialog.ResultCallback
{

	EmptyProgressListener()
	{
		super();
	}

	public final void onProgress(int progress)
	{
	}
}
