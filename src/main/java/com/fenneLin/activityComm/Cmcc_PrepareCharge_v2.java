/*
 * Reuses the order confirmation screen for topping up the balance. Only the page address, built on
 * the book server's base URL, and the title differ.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.ConnectionHelper;

/**
 * The store's charge page (topping up the balance). Like the order page, it gives RESULT_OK only
 * when the page reports the payment as done.
 */
public class Cmcc_PrepareCharge_v2 extends CmccOrderConfirmActivity {
	@Override
	protected String getPageUrl() {
		return ConnectionHelper.getServerUrl() + "/pay/charge.html";
	}

	@Override
	protected String getPageTitle() {
		return "充值";
	}
}
