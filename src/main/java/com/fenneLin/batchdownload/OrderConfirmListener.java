/*
 * Handles the order dialog's result for type 3 downloads: 0 confirms the order with the stored
 * account text, and any other value closes the progress dialog and cancels the task.
 */
package com.fenneLin.batchdownload;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.http.HttpClientManager;

final class OrderConfirmListener implements ResultCallback {

	final BatchDownloadTask task;
	final String cbookmcnumer;

	OrderConfirmListener(BatchDownloadTask task, String cbookmcnumer) {
		this.task = task;
		this.cbookmcnumer = cbookmcnumer;
	}

	@Override
	public final void onResult(int arg0) {
		BatchDownloadTask cbatchDownloader = task;
		if (arg0 == 0) {
			HttpClientManager.getInstance().confirmOrder(true, cbookmcnumer);
		} else {
			cbatchDownloader.dismissProgress();
			cbatchDownloader.cancel();
		}
	}

}
