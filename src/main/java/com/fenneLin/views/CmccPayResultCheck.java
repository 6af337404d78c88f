/*
 * Runnable that tells the view's iListener a payment succeeded when the given URL contains the
 * success key from OnlineParams.iCmccParams. The view's iIsVt9 flag picks which key is checked. A
 * URL without the key makes no call at all.
 */
package com.fenneLin.views;

import com.fenneLin.config.OnlineParams;

final class CmccPayResultCheck implements Runnable {

	final CmccOrderWebView webView;
	final String url;

	CmccPayResultCheck(CmccOrderWebView view, String vUrl) {
		webView = view;
		url = vUrl;
	}

	public void run() {
		if( webView.iIsVt9  ) {
			if( url.contains(OnlineParams.iCmccParams.iVt9SuccessKey) ) {
				if ( webView.iListener != null ) {
					webView.iListener.onPaySuccess();
				}
			}
		} else {
			if( url.contains(OnlineParams.iCmccParams.iNoVt9SuccessKey) ) {
				if ( webView.iListener != null ) {
					webView.iListener.onPaySuccess();
				}
			}
		}
	}
	
}
