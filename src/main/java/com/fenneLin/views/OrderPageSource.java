/*
 * Holds the web view so that showSource, which the platform calls on a background thread, can post
 * a CmccPayResultCheck for the HTML. Null HTML is dropped.
 */
package com.fenneLin.views;

import android.webkit.JavascriptInterface;

/**
 * The "local_obj" bridge of CmccOrderWebView: the page hands its HTML over once loaded, and the
 * payment result is checked on the main thread.
 */
final class OrderPageSource {
	private final CmccOrderWebView webView;

	OrderPageSource(CmccOrderWebView webView) {
		this.webView = webView;
	}

	@JavascriptInterface
	public void showSource(String html) {
		if (html != null) {
			webView.post(new CmccPayResultCheck(webView, html));
		}
	}
}
