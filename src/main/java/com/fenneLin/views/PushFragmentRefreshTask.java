/*
 * Runnable that calls animatePushCards on the push fragment each time it runs.
 */
package com.fenneLin.views;

final class PushFragmentRefreshTask implements Runnable
{
	final BookShelfPushFragment fragment;

	PushFragmentRefreshTask(BookShelfPushFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void run()
	{
		this.fragment.animatePushCards();
	}
}
