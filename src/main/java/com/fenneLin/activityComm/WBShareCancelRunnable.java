package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.misc.ShareManager;

final class WBShareCancelRunnable implements Runnable
{
	final WBShareActivity activity;

	WBShareCancelRunnable(WBShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// A cancel is reported only while the sharing flag is clear; the flag is then set, as after
		// any answer.
		if(!WBShareActivity.sharing)
		{
			Toast.makeText(activity,"微博分享取消", Toast.LENGTH_SHORT).show();
			ShareManager.getInstance().onShareCancel();
			activity.setSharing(true);
		}
	}
}
