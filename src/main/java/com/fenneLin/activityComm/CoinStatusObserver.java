/*
 * Keeps a data response's coin status for later use; TaskTimerTickRunnable reads "hascoin", with
 * -1 as its default, and passes it to both of its event reports.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;

/**
 * 保存返回的金币状态到 "hascoin"，失败时记为 -1
 */
final class CoinStatusObserver implements DataArrivedListener
{
	final H5AdFragment host;

	CoinStatusObserver(H5AdFragment host) { this.host = host; }

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... objects)
	{
		try
		{
			if (resultCode == 0 && null != data)
			{
				// If the data is not a number, valueOf throws; the catch swallows it and "hascoin"
				// keeps its previous value.
				Config.PutInt("hascoin", Integer.valueOf(data.toString()));
			}
			else
			{
				Config.PutInt("hascoin", -1);
			}
		}
		catch(Exception ignore) { }
		return true;
	}
}
