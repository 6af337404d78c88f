/*
 * Handles the charge dialog's result: 0 starts Cmcc_PrepareCharge_v2 through
 * ActivityStackManager.startClassFromTop, other values do nothing, and the stored task is unused.
 */
package com.fenneLin.batchdownload;

import com.fenneLin.activityComm.Cmcc_PrepareCharge_v2;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.dialog.ResultCallback;

final class PrepareChargeListener implements ResultCallback {

	final BatchDownloadTask task;

	PrepareChargeListener(BatchDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int arg0) {
		if (arg0 == 0) {
			ActivityStackManager.getInstance();
			ActivityStackManager.startClassFromTop(Cmcc_PrepareCharge_v2.class);
		}
	}
}
