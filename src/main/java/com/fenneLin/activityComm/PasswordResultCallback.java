/*
 * Handles the password dialog result. Code 0 goes on to SetPasswordActivity.confirmPassword, and
 * -1 posts a PasswordRetryRunnable on the activity's handler 500 ms later. Any other code is
 * ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

	  final class PasswordResultCallback implements ResultCallback {
	    final SetPasswordActivity activity;
	    PasswordResultCallback(SetPasswordActivity _activity) {
	    	activity = _activity;
	    }
	    
	    @Override
		public final void onResult(int errorCode) {
			switch (errorCode) {
			case 0:
				SetPasswordActivity.confirmPassword(activity);
				return;
			case -1:
				activity.handler.postDelayed(new PasswordRetryRunnable(this), 500);
				return;
			}
		}
	}
