package com.fenneLin.views;

/**
 * ResultCallback that does nothing; the result is discarded.
 */
final class EmptyProgressListener implements com.fenneLin.dialog.ResultCallback
{

	EmptyProgressListener()
	{
		super();
	}

	public final void onResult(int which)
	{
	}
}
