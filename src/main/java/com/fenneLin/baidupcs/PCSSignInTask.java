/*
 * loginBaiduYun queues this on FileSynHelper's worker; signIn blocks there and reports through the
 * client's listener.
 */
package com.fenneLin.baidupcs;

/**
 * Signs in to the cloud disk off the main thread.
 */
final class PCSSignInTask implements Runnable {
	final BaiduPCS.OauthClient client;
	final String userName;

	PCSSignInTask(BaiduPCS.OauthClient client, String userName) {
		this.client = client;
		this.userName = userName;
	}

	@Override
	public void run() {
		client.signIn(userName);
	}
}
