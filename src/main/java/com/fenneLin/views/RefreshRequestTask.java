/*
 * Runnable that passes a refresh request to the view's iWebViewListener, and skips it when the
 * listener is null.
 */
package com.fenneLin.views;

final class RefreshRequestTask implements Runnable {

	final CommonWebView webView;
	
	RefreshRequestTask(CommonWebView id) {
		webView = id;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onRefreshRequested();
		}
	}
	
};
