/*
 * Runnable that stores the URL for a successful logout on the view, registers the view as a
 * FileSynHelper observer, and then calls logout(true, false).
 */
package com.fenneLin.views;

import com.fenneLin.baidupcs.FileSynHelper;

final class BaiduLogoutTask implements Runnable{

	final CommonWebView webView;
	final String logoutSuccessUrl;
	
	BaiduLogoutTask(CommonWebView id, String logoutUrl) {
		webView = id;
		logoutSuccessUrl = logoutUrl;
	}
	
	@Override
	public void run() {
		webView.iLogoutSuccessUrl = logoutSuccessUrl;
		FileSynHelper.getInstance().addLoginOvserver(webView);
		FileSynHelper.getInstance().logout(true, false);
	}
}
