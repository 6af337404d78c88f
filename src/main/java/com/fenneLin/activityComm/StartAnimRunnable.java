/*
 * Runnable that starts the float button's fade animation, but only if auto-hide is still scheduled
 * when it runs.
 */
package com.fenneLin.activityComm;

final class StartAnimRunnable implements Runnable
{
	StartAnimRunnable(TtsController v)
	{
		this.owner=v;
	}

	@Override
	public final void run() 
	{
		if (owner.autoHideScheduled)
			owner.floatButton.startAnimation(owner.floatButtonAnimation);
	}
	
	private TtsController owner;
}
