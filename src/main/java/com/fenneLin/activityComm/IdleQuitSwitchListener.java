/*
 * Each toggle, on or off, first goes to an IdleQuitListener made for the same controller. Only
 * after that does the controller's scheduleIdleQuit run.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckChangeCallback;
import com.fenneLin.views.CheckSwitchBox;

/**
 * The timed-quit switch of the read-aloud pane: IdleQuitListener keeps the setting and marks the
 * chosen time, then the controller's quit timer starts again from now.
 */
final class IdleQuitSwitchListener implements CheckChangeCallback
{
	IdleQuitSwitchListener(TtsController v)
	{
		this.owner = v;
		this.rows = new IdleQuitListener(v);
	}

	@Override
	public final void onSwitchChanged(CheckSwitchBox view, boolean isChecked)
	{
		rows.onSwitchChanged(view, isChecked);
		owner.scheduleIdleQuit();
	}

	private final TtsController owner;
	private final IdleQuitListener rows;
}
