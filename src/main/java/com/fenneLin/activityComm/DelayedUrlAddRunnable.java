/*
 * If clickedAds still holds exactly one entry when this runs, it adds the WebView's current full
 * URL as the second entry and loads the next ad.
 */
package com.fenneLin.activityComm;

final class DelayedUrlAddRunnable implements Runnable
{
	final ReadWebViewClient client;

	DelayedUrlAddRunnable(ReadWebViewClient client)
	{
		this.client = client;
	}

	@Override
	public final void run()
	{
		if (client.host.clickedAds.size() == 1)
		{
			client.host.clickedAds.add(client.host.webView.getUrl());
			H5AdFragment.loadNextAd(client.host);
		}
	}
}
