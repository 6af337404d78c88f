/*
 * Posted to FileSynHelper's main-thread handler, so notifyLogin and every observer callback run on
 * the main thread, whichever thread made the request.
 */
package com.fenneLin.baidupcs;

/**
 * Tells the login observers, on the main thread: 1 signed in, 0 sign-in failed, -1 signed out.
 */
final class LoginNotifyTask implements Runnable {
	final FileSynHelper helper;
	final int result;

	LoginNotifyTask(FileSynHelper helper, int result) {
		this.helper = helper;
		this.result = result;
	}

	@Override
	public void run() {
		helper.notifyLogin(result);
	}
}
