/*
 * Runnable that passes a menu request to the view's iWebViewListener, and skips it when the
 * listener is null.
 */
package com.fenneLin.views;

final class MenuRequestTask implements Runnable {
	
	final CommonWebView webView;
	
	MenuRequestTask(CommonWebView id) {
		webView = id;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onMenuRequested();
		}
	}
	
};
