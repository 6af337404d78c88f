/*
 * WebView client for CmccOrderWebView that keeps the base behaviour and reports page start and
 * page finish to the view's iListener when one is set. After each finished page it also runs a
 * script on the page, which works only if a local_obj object is exposed to it.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.webkit.WebView;

final class CmccOrderWebViewClient extends BaseWebViewClient
{

	final CmccOrderWebView webView;
	
	CmccOrderWebViewClient(CmccOrderWebView view) {
		webView = view;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if ( webView.iListener != null ) {
			webView.iListener.onPageFinished();
		}
		// Hand the page's HTML over to the local_obj JS bridge
		view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if ( webView.iListener != null ) {
			webView.iListener.onPageStarted();
		}
	}

	/**
	 * Delegates to BaseWebViewClient, so URL loading follows the shared base rules.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
