/*
 * WebView for the order and charge pages. It enables JavaScript, installs its own WebViewClient
 * and WebChromeClient, and exposes OrderPageSource to the page as "local_obj". All of these hold
 * this view. Progress and payment events are delivered to the single Listener set through
 * setListener.
 */
package com.fenneLin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenneLin.misc.ConnectionHelper;

/**
 * The web view of the store's order and charge pages. It reports the page's progress to its
 * listener and, once a page has loaded, reads the page (through the "local_obj" bridge) and tells
 * the listener when the page says the payment went through (the success key of the store's
 * parameters; iIsVt9 picks which of the two keys).
 */
public class CmccOrderWebView extends WebView {
	/** Told how the order page goes. */
	public interface Listener {
		void onPageStarted();

		void onPageFinished();

		void onProgressChanged(int progress);

		void onPaySuccess();
	}

	Listener iListener;
	/**
	 * Selects which of the two success keys the page is checked against.
	 */
	boolean iIsVt9;

	public CmccOrderWebView(Context context) {
		super(context);
		init();
	}

	public CmccOrderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new CmccOrderWebViewClient(this));
		setWebChromeClient(new CmccOrderChromeClient(this));
		// Page scripts must use the name "local_obj" to reach OrderPageSource; renaming it breaks
		// that link.
		addJavascriptInterface(new OrderPageSource(this), "local_obj");
	}

	public void setListener(Listener listener) {
		iListener = listener;
	}

	/** Opens an order page (on the book server). */
	public void loadOrderPage(String url) {
		// The address is resolved through ConnectionHelper before loading, so a relative or
		// server-neutral address reaches the configured server.
		loadUrl(ConnectionHelper.resolve(url));
	}
}
