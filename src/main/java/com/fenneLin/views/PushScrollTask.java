/*
 * Runnable holding a BookShelfPushFragment; when run, it calls reset on the fragment's
 * scrollLayout and does nothing while that is null.
 */
package com.fenneLin.views;

/**
 * Posted after the push header shows a new card: the scroll layout measures its header again.
 */
final class PushScrollTask implements Runnable
{
	final BookShelfPushFragment fragment;

	PushScrollTask(BookShelfPushFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.scrollLayout != null)
		{
			fragment.scrollLayout.reset();
		}
	}
}
