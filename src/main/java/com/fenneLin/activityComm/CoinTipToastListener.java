/*
 * Handles the reply to a reward request. When the reply carries non-empty text, it marks
 * MenuFragment for refresh and shows that text in a full-width, 75dp-high popup at the top of the
 * top activity's content view. It then posts a ToastDismissTask to close the popup after three
 * seconds. Any exception while building or showing the popup is swallowed, and true is always
 * returned.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;

final class CoinTipToastListener implements DataArrivedListener {
	final CoinDialogConfirmClickListener click;

	CoinTipToastListener(CoinDialogConfirmClickListener dd) {
		click = dd;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		if (obj != null) {
			try {
				String contet = String.valueOf(obj);
				if (!TextUtils.isEmpty(contet)) {
					// The flag is set before the popup is built, so the menu still refreshes even
					// if showing the popup fails.
					MenuFragment.needRefresh = true;
					int mHeight = AppUtils.dpToPx(75.0F);
					ActivityStackManager.getInstance();
					// The popup is anchored to whichever activity is on top of the stack, not
					// necessarily the one that made the request.
					Activity act = ActivityStackManager.getTopActivity();
					View contentView = LayoutInflater.from(act).inflate(
							R.layout.toast_coin_tips, null);
					TextView tips = (TextView) contentView
							.findViewById(R.id.tips_title);
					tips.setText(contet);
					PopupWindow mPopupWindow = new PopupWindow(contentView,
							ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(
							0xcc3d3d3d));
					// Not focusable and not outside-touchable, so the popup does not take input
					// away from the activity beneath it.
					mPopupWindow.setFocusable(false);
					mPopupWindow.setOutsideTouchable(false);
					mPopupWindow.setAnimationStyle(R.style.from_top_anim);
					ActivityStackManager.getInstance();
					ActivityStackManager.findActivity(
							SurveyWebView.class);
					View parent = act.getWindow().getDecorView()
							.findViewById(android.R.id.content);

					mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
					// Dismissal is posted on the anchor view to run 3000 ms later.
					parent.postDelayed(new ToastDismissTask(this, mPopupWindow), 3000L);

				}
			} catch (Exception eq) {
			}
		}
		return true;

	}

}
