/*
 * Runnable that applies a checked value, captured at construction, to a CheckSwitchButton when it
 * later runs.
 */
package com.fenneLin.views;

final class SetCheckedTask implements Runnable
{
	final com.fenneLin.views.CheckSwitchButton button;
	final boolean checked;

	SetCheckedTask(CheckSwitchButton button, boolean checked)
	{
		super();
		this.button = button;
		this.checked = checked;
	}

	public final void run()
	{
		this.button.setChecked(checked);
	}
}
