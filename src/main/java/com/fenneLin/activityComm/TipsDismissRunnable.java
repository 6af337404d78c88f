/*
 * Closes the coin tip popup when CoinTipsObserver's 3000 ms delay ends; any exception from dismiss
 * is ignored.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class TipsDismissRunnable implements Runnable
{
	final CoinTipsObserver outer;
	final PopupWindow window;

	TipsDismissRunnable(CoinTipsObserver outer, PopupWindow window)
	{
		this.outer = outer;
		this.window = window;
	}

	@Override
	public final void run()
	{
		try
		{
			window.dismiss();
		}
		catch (Exception ignore) { }
	}
}
