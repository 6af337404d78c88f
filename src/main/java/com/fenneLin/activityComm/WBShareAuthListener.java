/*
 * Routes Weibo SDK authorization results by the activity's requestType: 1 goes to AppCoinManager,
 * and other values go to ShareManager. The no-argument a() reports a cancel. The paths that report
 * a failure or a cancel also show a toast and finish the activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.misc.AppCoinManager;
import com.fenneLin.misc.ShareManager;

final class WBShareAuthListener implements com.sina.weibo.sdk.auth.c_2
{
	final WBShareActivity activity;

	WBShareAuthListener(WBShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a()
	{
		Toast.makeText(activity,"授权取消", Toast.LENGTH_SHORT).show();
		if (1 == activity.requestType)
		{
			AppCoinManager.getInstance().onAuthCancel();
		}
		else
		{
			ShareManager.getInstance().onShareCancel();
		}
		activity.finish();
	}

	@Override
	public final void a(Bundle bundle)
	{
		// The token is built from the bundle and stored on the activity before the result of its
		// a() picks the branch.
		activity.accessToken= com.sina.weibo.sdk.auth.b_2.a(bundle);
		if (activity.accessToken.a())
		{
			if (1 == activity.requestType)
			{
				AppCoinManager.getInstance().onAuthComplete(bundle);
				activity.finish();
			} else if (activity.requestType==0) {
				com.sina.weibo.sdk.auth.a.a_2.a(activity, activity.accessToken);
				activity.fetchUrlAndShare();
			}
		}
		else
		{
			if (1 != activity.requestType)
			{
				ShareManager.getInstance().onShareFail();
			}
			else
			{
				AppCoinManager.getInstance().onAuthFail();
			}
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public final void a(com.sina.weibo.sdk.b.c_2 exception)
	{
		Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
		if (1 == activity.requestType)
		{
			AppCoinManager manager = AppCoinManager.getInstance();
			exception.getMessage();
			manager.onAuthFail();
		}
		else
		{
			ShareManager.getInstance().onShareFail();
		}
		activity.finish();
	}
}
