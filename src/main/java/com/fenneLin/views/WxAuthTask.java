/*
 * Runnable that calls AppCoinManager.loginWeixin with the stored app id, scope and state. It
 * passes a WxAuthCallbackImpl, which reads the view and baseUrl back from this task.
 */
package com.fenneLin.views;

import com.fenneLin.misc.AppCoinManager;

final class WxAuthTask implements Runnable {

	final CommonWebView webView;
	final String appId;
	final String scope;
	final String state;
	/**
	 * Page the view loads after a successful auth, with state and code added as query parameters.
	 */
	final String baseUrl;

	
	WxAuthTask(CommonWebView id, String appId, String scope, String state, String baseUrl) {
		webView = id;
		this.appId = appId;
		this.scope = scope;
		this.state = state;
		this.baseUrl = baseUrl;
	}
	
	@Override
	public void run() {
		AppCoinManager.getInstance().loginWeixin(webView.getContext(), appId, scope, state, new WxAuthCallbackImpl(this));
	}
	
}
