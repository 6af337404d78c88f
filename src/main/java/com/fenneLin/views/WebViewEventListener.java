package com.fenneLin.views;

/**
 * What the page of a CommonWebView asks of the screen that shows it, through the page's script
 * object "Client" (see ClientScriptBridge). Each request reaches the listener on the main thread.
 */
public interface WebViewEventListener {
	/** Client.back() */
	void onBackRequested();

	/** Client.close() */
	void onCloseRequested();

	/** Client.dismiss() */
	void onDismissRequested();

	/** Client.menu() */
	void onMenuRequested();

	/** Client.message(text): a message for the user. */
	void onMessage(String message);

	/** Client.refresh() */
	void onRefreshRequested();

	/** Client.progress(p): the page's progress, scaled by its zoom. */
	void onProgress(int progress);
}
