/*
 * Settles a finished timer run on the UI thread, but only once angleOffset has reached 360 and the
 * reward view is visible. In adMode 1 with extra rewards left, it spends one and reports an extra
 * reward event; otherwise it reports the normal task event. Both reports pass hascoin, the clicked
 * ad count and adDuration.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.syn.InforSyn;

final class TaskTimerTickRunnable implements Runnable
{
	final TaskTimerThread timer;

	TaskTimerTickRunnable(TaskTimerThread timer)
	{
		this.timer = timer;
	}

	@Override
	public final void run()
	{
		if (timer.host.h5View != null && timer.host.angleOffset >= 360.0F
				&& timer.host.h5View.progressLayout != null
				&& timer.host.h5View.progressLayout.getVisibility() == View.VISIBLE)
		{
			int hasCoin = Config.GetInt("hascoin", -1);
			int extraCount = Config.GetInt("extra_reward_count",0);
			if (timer.host.adMode == 1&&extraCount>0)
			{
				extraCount--;
				Config.PutInt("extra_reward_count",extraCount);
				// With one reward left, the count drops to 0 and the tip switches, and
				// showExtraReward is still called for that last reward.
				if(extraCount<=0)
				{
					if(null!=timer.host.h5View)
					{
						timer.host.h5View.applyH5Tip();
					}
				}
				H5AdFragment.showExtraReward(timer.host);
				System.currentTimeMillis();
				H5AdFragment.reportExtraAdEvent(timer.host, hasCoin, timer.host.lastBookId, timer.host.lastChapterId,
						"额外金币奖励", "" + timer.host.clickedAds.size(),
						"" + timer.host.adDuration, "1");
			}
			else
			{
				if (InforSyn.getInstance().getUser().getUserId() > 0L)
					Config.PutLong("task_status_v2",InforSyn.getInstance().getUser().getUserId());
				System.currentTimeMillis();
				timer.host.reportAdEvent(hasCoin, timer.host.bookId, timer.host.chapterId,
						"闯关默认书名", "" + timer.host.clickedAds.size(),
						"" + timer.host.adDuration, "1");
			}
		}
	}
}
