/*
 * When run while the host activity exists and is not finishing, shows the ad button and opens the
 * current task in the page.
 */
package com.fenneLin.activityComm;

final class ReloadTaskRunnable implements Runnable
{
	final H5AdFragment host;

	ReloadTaskRunnable(H5AdFragment host)
	{
		this.host = host;
	}

	@Override
	public final void run()
	{
		if (host.activity != null && !host.activity.isFinishing())
		{
			host.showAdButton();
			host.webView.loadUrl("javascript:toggleCurrentTask(true)");
		}
	}
}
