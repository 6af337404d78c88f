/*
 * Caches the sub-style covers of the first received style under dlg_tips_pic. Null data or a null
 * first entry does nothing, and an empty list throws on get(0), which is swallowed.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.AppUtils;

import java.util.List;

final class StyleTipsPicListener implements  DataArrivedListener{
	final MainSlidingActivity activity;
	StyleTipsPicListener(MainSlidingActivity instance) {
		activity = instance;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		try {
			if (obj != null) {
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookStoreStyle> arrayList = (List<BookMeta.MBookStoreStyle>) obj;
				BookMeta.MBookStoreStyle mbs = arrayList.get(0);
				if (mbs != null) {
					AppUtils.cacheStyleCover(mbs.subStyles, "dlg_tips_pic");
				}
			}
		} catch (Exception e) {
		}
		// Returns true in every case.
		return true;

	}
}
