/*
 * Goes through the FileSynHelper singleton on signIn's thread; both methods there post the result
 * to the main thread.
 */
package com.fenneLin.baidupcs;

import android.os.Bundle;

/**
 * Hands the cloud disk's sign-in results to FileSynHelper.
 */
final class PCSAuthListener implements BaiduPCS.AuthListener {

	@Override
	public void onComplete(Bundle values) {
		FileSynHelper.getInstance().onSignedIn(values);
	}

	@Override
	public void onError(String message) {
		FileSynHelper.getInstance().onSignInFailed(message);
	}
}
