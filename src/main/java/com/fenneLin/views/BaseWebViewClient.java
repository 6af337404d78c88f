/*
 * Decides for each link whether the WebView or another app handles it, and always consumes the
 * navigation.
 */
package com.fenneLin.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the app's web view clients: a web address the page goes to is loaded in the view (a
 * CommonWebView sends it to the book server of the settings); any other address (tel:, mailto:,
 * market:, ...) is opened by the app that handles it.
 */
public class BaseWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading in the same view and returning true keeps the link out of the system browser.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK because the view's context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		// True even when no app took the intent, so the WebView never tries to load a scheme it
		// cannot show.
		return true;
	}
}
