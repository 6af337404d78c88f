/*
 * Runnable that passes a back request to the view's iWebViewListener, and skips it when the
 * listener is null.
 */
package com.fenneLin.views;

final class BackRequestTask implements Runnable {

	final CommonWebView webView;
	
	BackRequestTask(CommonWebView id) {
		webView = id;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onBackRequested();
		}
	}
	
};
