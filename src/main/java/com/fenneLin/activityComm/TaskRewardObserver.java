/*
 * Applies a task reward response. On success it stores the task status in Config, toggles the
 * page's next button, and then either starts the next task or shows a tip and adds coins. It then
 * picks the reward hint. On failure it reloads the page for code -7 and may show the error text.
 * Every path returns true.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;

/**
 * 任务奖励结果：objects[1] 为任务状态，objects[3] 控制“下一个”按钮，
 * objects[2] 为新增金币数；data 为要弹出的提示文字
 */
final class TaskRewardObserver implements DataArrivedListener
{
	final H5AdFragment host;

	TaskRewardObserver(H5AdFragment host) { this.host = host; }

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... objects)
	{
		try
		{
			if (resultCode == 0)
			{
				// Stays 1 when objects[1] is missing, so the next task starts only on an explicit
				// status of 0.
				int needBreak = 1;
				// Reading objects[1] or objects[3] throws when fewer than four entries arrive; the
				// outer catch then skips every later step.
				if (null != objects && null != objects[1])
				{
					int errorCode = Integer.parseInt(objects[1].toString());
					if (errorCode != 0)
					{
						if (host.h5View != null)
						{
							host.h5View.progressLayout.setVisibility(View.GONE);
						}
						// adMode 1 is what later lets TaskTimerTickRunnable and ReadWebViewClient
						// spend extra_reward_count.
						host.adMode = 1;
						Config.PutInt("task_status",0);
						Config.PutLong("task_status_time",System.currentTimeMillis());
					}
					else if (errorCode == 0 && objects[0] == null)
					{
						Config.PutInt("task_status",1);
						Config.PutLong("task_status_time",System.currentTimeMillis());
					}
					needBreak = errorCode;
				}
				if (null != objects && null != objects[3])
				{
					int flag = Integer.parseInt(objects[3].toString());
					if (flag == 0)
					{
						host.continueRead = 0;
						host.webView.loadUrl("javascript:toggleNextButton(false)");
					}
					else
					{
						host.continueRead = 1;
						host.webView.loadUrl("javascript:toggleNextButton(true)");
					}

				}

				// A non-null objects[0] takes the start-next-task path, so in that case the tip
				// text in data is never shown.
				if (null != objects && objects[0] != null)
				{
					if (needBreak == 0)
					{
						try
						{
							host.showAdButton();
							host.webView.loadUrl("javascript:toggleCurrentTask(true)");
							host.webView.loadUrl("javascript:startTask()");
							host.adMode = 0;
						}
						catch(Exception e)
						{
						}
					}
				}
				else if (null != data)
				{
					String sText = String.valueOf(data);
					if (!TextUtils.isEmpty(sText))
					{
						MenuFragment.needRefresh = true;
						// Passed as the popup height: 75 dp, or 85 dp when needsExtraPadding is
						// set.
						int tipWidth = AppUtils.dpToPx(75.0F);
						if (AppUtils.needsExtraPadding)
						{
							tipWidth = AppUtils.dpToPx(85.0F);
						}
						View tipView = LayoutInflater.from(host.getContext()).inflate(R.layout.toast_coin_tips, null);
						TextView tipText = (TextView)tipView.findViewById(R.id.tips_title);
						tipText.setText(sText);
						PopupWindow popup = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, tipWidth);
						popup.setBackgroundDrawable(new ColorDrawable(-868401859));
						popup.setFocusable(false);
						popup.setOutsideTouchable(false);
						popup.setAnimationStyle(R.style.from_top_anim);
						popup.showAtLocation(host.webView, Gravity.TOP, 0, 0);
						host.webView.postDelayed(new TaskTipsDismissRunnable(this, popup), 3000L);
						// Coins are added only along with a shown tip, and only positive amounts
						// count.
						if (null != objects && objects[2] != null)
						{
							int add = Integer.parseInt(objects[2].toString());
							if (add > 0)
							{
								CoinStats.earnedCoins += add;
							}
						}
					}
				}

				// Runs for every successful response, whichever branch above was taken.
				if(Config.GetInt("extra_reward_count",0)>0)
				{
					if (host.h5View != null)
					{
						host.h5View.showRewardHint();
					}
				}
				else
				{
					if (host.h5View != null)
					{
						host.h5View.applyH5Tip();
					}
				}

			}
			else
			{
				if (resultCode == -7)
				{
					H5AdFragment.reloadAdPage(host);
				}
				// On failure, a full ring (360 or more) with the reward view visible shows the
				// error tip.
				if (host.angleOffset >= 360.0F && host.h5View != null
						&& host.h5View.progressLayout != null
						&& host.h5View.progressLayout.getVisibility() == View.VISIBLE)
				{
					host.h5View.errorTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		catch(Exception ignore) { }
		return true;
	}
}
