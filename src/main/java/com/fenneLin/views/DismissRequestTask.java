/*
 * Runnable that passes a dismiss request to the view's iWebViewListener, and skips it when the
 * listener is null.
 */
package com.fenneLin.views;

final class DismissRequestTask implements Runnable {

	final CommonWebView webView;
	
	DismissRequestTask(CommonWebView id) {
		webView = id;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onDismissRequested();
		}
	}
	
};
