/*
 * Runnable posted to the login WebView once the Baidu OAuth page finishes loading; running it
 * injects CommonLogin's OAuth script into that WebView.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

final class OauthPageFinishedTask implements Runnable {
	final WebView webView;
	final CommonLoginWebViewClient webClient; 
	
	OauthPageFinishedTask(CommonLoginWebViewClient client,WebView wview){
		webClient=client;
		webView=wview;
	}

	public final void run() {
		CommonLogin.injectOauthScript(webView);
	}
}
