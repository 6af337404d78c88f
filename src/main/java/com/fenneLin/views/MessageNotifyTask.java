/*
 * Runnable that passes the stored message text to the view's iWebViewListener.onMessage, and skips
 * it when no listener is set.
 */
package com.fenneLin.views;

final class MessageNotifyTask implements Runnable {

	final CommonWebView webView;
	final String message;
	
	MessageNotifyTask(CommonWebView id, String msg) {
		webView = id;
		message = msg;
	}
	
	@Override
	public void run() {
		if ( webView.iWebViewListener != null ) {
			webView.iWebViewListener.onMessage(message);
		}
	}
	
};
