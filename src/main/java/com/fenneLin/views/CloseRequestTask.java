/*
 * Runnable that passes a close request to the view's iWebViewListener, and skips it when the
 * listener is null.
 */
package com.fenneLin.views;

final class CloseRequestTask implements Runnable {
	
	final CommonWebView webView;
	
	CloseRequestTask(CommonWebView id) {
		webView = id;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onCloseRequested();
		}
	}
	
};
