/*
 * Delayed step posted by PasswordResultCallback; it resets the password input of the callback's
 * activity.
 */
package com.fenneLin.activityComm;

final class PasswordRetryRunnable implements Runnable {
	final PasswordResultCallback callback;
	
	PasswordRetryRunnable(PasswordResultCallback _callback) {callback = _callback;}
	
	@Override
	public final void run() {callback.activity.resetPasswordInput();}
}
