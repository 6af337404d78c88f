/*
 * Runnable posted by CoinBannerDataListener. It shows the gold coin dialog for the first sub-style
 * of the first received style, optionally with yesterday's score, and wires the confirm button to
 * CoinDialogConfirmClickListener.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.AppUtils;

import java.util.List;
import java.util.Map;

final class CoinScoreDialogTask implements Runnable {
	final CoinBannerDataListener listener;
	final Object[] args;
	/**
	 * The poster has already checked that this list is non-empty and that its first element has a
	 * sub-style.
	 */
	final List styles;

	CoinScoreDialogTask(CoinBannerDataListener instance, Object[] obj,
			List<BookMeta.MBookStoreStyle> arrayList) {
		listener = instance;
		args = obj;
		styles = arrayList;
	}

	@Override
	public final void run() {
		int isshowScore = 0;
		int todayDegree = 0;
		int yestoScore = 0;
		// args[0] is read as a map. If it is missing, of another type or lacks a key, the catch
		// leaves the values at zero and the dialog shows no score. An isShowScore of 1 makes the
		// yesterday values get read.
		if (args != null) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) args[0];
				isshowScore = (Integer) map.get("isShowScore");
				if (isshowScore == 1) {
					todayDegree = (Integer) map.get("yesterd_degree");
					yestoScore = (Integer) map.get("yesterd_score");
				}
			} catch (Exception ee) {
			}
		}
		BookMeta.MBookStoreStyle mibo = ((BookMeta.MBookStoreStyle) styles.get(0)).subStyles.get(0);
		SlideDialog d = AppUtils.showGoldCoinDialog(listener.activity, mibo,
				isshowScore, yestoScore);
		// showGoldCoinDialog may return null, in which case no listener is wired.
		if (d != null) {
			// Closing is left to the confirm listener, which calls dismiss() itself.
			d.setDismissible(false);
			final View confirm = d.findViewById(R.id.confirm_tv);
			confirm.setOnClickListener(new CoinDialogConfirmClickListener(this, mibo, d));

		}
	}
}
