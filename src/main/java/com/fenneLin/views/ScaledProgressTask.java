/*
 * Runnable that reports progress times the view's scale to iWebViewListener. For example, 50 at
 * scale 1.25 gives 62.5, which the cast truncates to 62.
 */
package com.fenneLin.views;

final class ScaledProgressTask implements Runnable {

	final CommonWebView webView;
	final int progress;
	
	ScaledProgressTask(CommonWebView id, int p) {
		webView = id;
		progress = p;
	}
	
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onProgress((int)(progress * webView.getScale()));
		}
	}
	
};
