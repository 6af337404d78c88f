/*
 * Handles a coin tip response. On success with non-empty text it inflates toast_coin_tips, shows
 * it at the top of the task WebView, and queues TipsDismissRunnable on the WebView to close it
 * after 3000 ms. Nonzero codes other than -7 do nothing. Any exception is swallowed and true is
 * still returned.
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
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;

/**
 * 收到金币提示文字时在顶部弹出 3 秒；结果码 -7 时重新加载任务页
 */
final class CoinTipsObserver implements DataArrivedListener
{
	final H5AdFragment host;

	CoinTipsObserver(H5AdFragment host) { this.host = host; }

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... objects)
	{
		try
		{
			if (resultCode == 0 && null != data)
			{
				String sText = String.valueOf(data);
				if (!TextUtils.isEmpty(sText))
				{
					// The flag is set before the popup is built, so MenuFragment is marked even if
					// building or showing the popup then throws.
					MenuFragment.needRefresh = true;
					// Although named a width, this value is passed below as the popup height: 75
					// dp, or 85 dp when needsExtraPadding is set.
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
					host.webView.postDelayed(new TipsDismissRunnable(this, popup), 3000L);
				}
			}
			else if (resultCode == -7)
			{
				H5AdFragment.reloadAdPage(host);
			}
		}
		catch(Exception ignore) { }
		return true;
	}
}
