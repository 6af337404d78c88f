/*
 * Runnable posted by CoinTipToastListener three seconds after it shows the coin tip popup; it
 * dismisses that popup and swallows any exception.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class ToastDismissTask implements Runnable {
	final CoinTipToastListener listener;
	final PopupWindow window;

	ToastDismissTask(
			CoinTipToastListener instance,
			PopupWindow pop) {
		listener = instance;
		window = pop;
	}

	@Override
	public final void run() {
		try {
			window.dismiss();
		} catch (Exception e) {
		}
	}
}
