/*
 * Receives book store style data. For data type 559 with a first style that has at least one
 * sub-style, it posts a CoinScoreDialogTask on the view pager one second later.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.data.DataArrivedListener;

import java.util.List;

final class CoinBannerDataListener implements DataArrivedListener {
	final MainSlidingActivity activity;

	CoinBannerDataListener(MainSlidingActivity instance) {
		activity = instance;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		if (dataType == 559) {
			if (obj != null) {
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookStoreStyle> arrayList = (List<BookMeta.MBookStoreStyle>) obj;
				// These checks guarantee that CoinScoreDialogTask can read
				// styles.get(0).subStyles.get(0).
				if (arrayList.size() > 0
						&& arrayList.get(0).subStyles != null
						&& arrayList.get(0).subStyles.size() > 0) {
					activity.viewPager.postDelayed(new CoinScoreDialogTask(this, para, arrayList), 1000L);
				}
			}
		}
		// Returns true whatever the data type or content.
		return true;

	}
}
