/*
 * Runnable that calls performClick on its CheckSwitchButton when run, letting a click be posted to
 * run later.
 */
package com.fenneLin.views;

final class ClickTask implements Runnable
{
	final com.fenneLin.views.CheckSwitchButton button;

	private ClickTask(CheckSwitchButton button)
	{
		super();
		this.button = button;
	}

	ClickTask(CheckSwitchButton button, byte unused)
	{
	    this(button);
    }

	public final void run()
	{
		this.button.performClick();
	}
}
