/*
 * Runnable that passes an award event to the view's onAwardListener, and does nothing when no
 * listener is set.
 */
package com.fenneLin.views;

final class AwardNotifyTask implements Runnable{

	final CommonWebView webView;
	
	AwardNotifyTask(CommonWebView id) {
		webView = id;
	}
	
	@Override
	public void run() {
		if( webView.onAwardListener != null ) {
			webView.onAwardListener.onAward();
		}
	}
	
};
