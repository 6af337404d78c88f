/*
 * Drives a CheckSwitchButton's slide frame by frame: each run advances one step and requeues
 * itself on FrameScheduler.
 */
package com.fenneLin.views;

final class DelayedToggleTask implements Runnable
{
	final com.fenneLin.views.CheckSwitchButton button;

	private DelayedToggleTask(CheckSwitchButton button)
	{
		super();
		this.button = button;
	}

	DelayedToggleTask(CheckSwitchButton button, byte unused)
	{
	    this(button);
    }

	public final void run()
	{
		// Keeps rescheduling itself while the button is still pending
		if (this.button.pending)
		{
			// The step runs before rescheduling, and the loop ends on the first run that finds
			// pending false.
			this.button.slideStep();
			com.fenneLin.anim.FrameScheduler.schedule(this);
		}
	}
}
