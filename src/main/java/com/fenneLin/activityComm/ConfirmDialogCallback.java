/*
 * Result callback of the purchase confirm dialog. Result 0 sends a CONFIRM request through the
 * BookStoreApi singleton with the reader as target. Any other result reports CANCEL to
 * BookContentStore, but only when showError was true at construction.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreApi;
import com.fenneLin.bookstore.RequestType;
import com.fenneLin.dialog.ResultCallback;

//购买点击确定
final class ConfirmDialogCallback implements ResultCallback {
	private final TextReader reader;
	private final boolean purchaseNow;
	private final boolean showError;
	
	ConfirmDialogCallback(TextReader _reader,boolean se) {
		reader = _reader;
		// Set to true for every instance, so result 0 always takes the CONFIRM branch.
		purchaseNow = true;
		showError = se;
	}

	@Override
	public void onResult(int result) {
		if(result == 0){
			if(purchaseNow){
				BookStoreApi.getInstance().sendRequest(RequestType.CONFIRM, reader);
			}
			else{
				com.fenneLin.batchdownload.BookContentStore.getInstance().cancelPending();
				reader.unlockChapters(false);
			}
		}
		else{
			if(showError)
			com.fenneLin.batchdownload.BookContentStore.getInstance().reportResult(RequestType.CANCEL);
		}
		
	}

}
