/*
 * Each pass adds one degree to angleOffset, pushes it to progressView and sleeps durationMs, so a
 * 30-degree step with durationMs 50 takes about 1.5 s. The loop runs at least once and repeats
 * while adLoading is true. Reaching rotateAngle clamps the angle and hands off to
 * TaskTimerTickRunnable.
 */
package com.fenneLin.activityComm;

/**
 * 逐步增加进度角度，达到目标角度后停止计时并在界面线程结算
 */
final class TaskTimerThread extends Thread
{
	final H5AdFragment host;

	TaskTimerThread(H5AdFragment host)
	{
		super();
		this.host = host;
	}

	@Override
	public final void run()
	{
		do
		{
			host.angleOffset++;
			if(host.angleOffset>=host.rotateAngle)
			{
				host.stopTimer();
				host.angleOffset=host.rotateAngle;
				if(null!=host.activity&&!host.activity.isFinishing())
					host.activity.runOnUiThread(new TaskTimerTickRunnable(this));
			}
			if(null!=host.h5View&&null!=host.h5View.progressView)
				host.h5View.progressView.setProgress(host.angleOffset);
			try
			{
				Thread.sleep(host.durationMs);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}while(host.adLoading);
	}
}
