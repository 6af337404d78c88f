/*
 * Stores the reported coin state in Config. "hascoin" gets the result as an integer, or -1 when
 * ret is non-zero or the data is null. "inh5_url" gets the first extra argument when one is
 * present.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;

final class CoinStateListener implements DataArrivedListener {
	final MainSlidingActivity activity;

	CoinStateListener(MainSlidingActivity instance) {
		activity = instance;
	}

	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		if (ret == 0 && obj != null) {
			Config.PutInt("hascoin", Integer.valueOf(obj.toString()));
		} else {
			Config.PutInt("hascoin", -1);
		}
		if (para!=null&&para[0]!=null) {
			Config.PutString("inh5_url", String.valueOf(para[0]));
		}
		return true;

	}
}
