/*
 * Result callback of a dialog. Result 0 opens the reader's recharge screen, and any other result
 * logs out through the FileSynHelper singleton with flags true and false.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ResultCallback;

//登出回调
final class LogoutCallback implements ResultCallback {
	private final TextReader reader;
	LogoutCallback(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void onResult(int result) {
		if(result == 0){
			reader.openRecharge();
		}
		else{
			FileSynHelper.getInstance().logout(true, false);
		}
	}
}
