/*
 * Sends page load progress to the host's progress bar, and passes page titles to the task listener
 * when the host's titleEmpty flag is set.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.webkit.WebView;

import com.fenneLin.views.BaseWebChromeClient;

import common.util.text.strings.StringUtils2;

final class ReadWebChromeClient extends BaseWebChromeClient
{
	final H5AdFragment host;

	ReadWebChromeClient(H5AdFragment host)
	{
		super();
		this.host = host;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		host.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		if(host.titleEmpty&&null!=host.adListener&&StringUtils2.isNotEmpty(title))
		{
			// Only the first qualifying title builds the result intent and sets result code 0.
			// Later titles still reach onTitleReceived but leave the intent unchanged.
			if(null==host.resultIntent)
			{
				host.resultIntent = new Intent();
				host.resultIntent.putExtra("url", host.pageUrl);
				host.resultIntent.putExtra("title", title);
				host.resultIntent.putExtra("taskId", host.taskId);
				host.activity.setResult(0, host.resultIntent);
			}
			host.adListener.onTitleReceived(title);
		}
	}
}
