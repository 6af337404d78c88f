/*
 * Runnable used as an init timeout: it switches to engine 0 if engine mode 2 has not become active
 * by the time it runs.
 */
package com.fenneLin.activityComm;

final class TimeoutRunnable implements Runnable
{
	TimeoutRunnable(TtsController v)
	{
		this.owner=v;
	}

	@Override
	public final void run() 
	{
		if (!owner.active && owner.engineMode == 2)
		{
			TtsController.changeEngine(owner, 0);
		}
	}
	
	TtsController owner;
}
