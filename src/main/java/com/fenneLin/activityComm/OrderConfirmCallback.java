/*
 * Turns the order dialog's answer into a start of CmccOrderConfirmActivity for the detail screen,
 * passing the order address as "url".
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.bookstore.BookSourceType;
import com.fenneLin.dialog.ResultCallback;

/**
 * The order dialog of a book that must be bought first: button 0 opens the store's order page;
 * when the order goes through, the detail screen asks for the download again (request 100).
 */
final class OrderConfirmCallback implements ResultCallback {
	private final Ydx_BsBookDetail_v2 activity;

	OrderConfirmCallback(Ydx_BsBookDetail_v2 activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int which) {
		// Any other button, or no order address set, leaves the answer without effect.
		if (which == 0 && BookSourceType.iOrderUrl != null) {
			Intent intent = new Intent(activity, CmccOrderConfirmActivity.class);
			intent.putExtra("url", BookSourceType.iOrderUrl);
			// It is started for a result, so the detail screen receives the outcome under request
			// code 100.
			activity.startActivityForResult(intent, 100);
		}
	}
}
