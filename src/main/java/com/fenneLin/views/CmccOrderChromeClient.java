/*
 * Chrome client for CmccOrderWebView that runs the base handling and then passes each progress
 * value (0 to 100 from WebView) to the view's iListener when one is set.
 */
package com.fenneLin.views;

import android.webkit.WebView;

final class CmccOrderChromeClient extends BaseWebChromeClient {

	final CmccOrderWebView webView;
	
	CmccOrderChromeClient(CmccOrderWebView view) {
		webView = view;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if ( webView.iListener != null ) {
			webView.iListener.onProgressChanged(newProgress);
		}
	}
}
