/*
 * Dialog callback that stores false under the is_show_h5read_tips config key for any result,
 * without reading the held view.
 */
package com.fenneLin.views;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class H5TipsDialogListener implements ResultCallback {

	final CommonWebView webView;
	
	H5TipsDialogListener(CommonWebView id) {
		this.webView = id;
	}
	
	@Override
	public void onResult(int arg2) {
		Config.PutBoolean("is_show_h5read_tips", false);
	}
	
}
