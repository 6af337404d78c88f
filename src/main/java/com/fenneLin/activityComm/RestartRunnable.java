/*
 * Runnable that resumes the controller's speech.
 */
package com.fenneLin.activityComm;

final class RestartRunnable implements Runnable
{
	RestartRunnable(TtsController v)
	{
		this.owner=v;
	}

	@Override
	public final void run() 
	{
		owner.resumeSpeech();
	}
	
	private TtsController owner;
}
