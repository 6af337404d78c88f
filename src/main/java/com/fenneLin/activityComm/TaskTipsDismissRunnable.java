/*
 * Closes the reward tip popup when TaskRewardObserver's 3000 ms delay ends; any exception from
 * dismiss is ignored.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class TaskTipsDismissRunnable implements Runnable
{
	final TaskRewardObserver outer;
	final PopupWindow window;

	TaskTipsDismissRunnable(TaskRewardObserver outer, PopupWindow window)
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
