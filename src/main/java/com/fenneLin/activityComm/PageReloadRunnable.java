/*
 * Loads the stored URL into the stored WebView; ReadWebViewClient posts it to reload the task page
 * once when refreshFlag is set.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

final class PageReloadRunnable implements Runnable
{
	final ReadWebViewClient client;
	final WebView view;
	final String url;

	PageReloadRunnable(ReadWebViewClient client, WebView view, String url)
	{
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public final void run()
	{
		view.loadUrl(url);
	}
}
