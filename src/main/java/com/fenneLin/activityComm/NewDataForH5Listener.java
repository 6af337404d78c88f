/*
 * Copies the texts of received styles into Config. The first style's description and name go to
 * read_h5_des and read_h5_confirm. The second style's description goes to read_h5_tv, which is set
 * to an empty string when there is no second style or it is null.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;

import java.util.List;

final class NewDataForH5Listener implements  DataArrivedListener{
	final MainSlidingActivity activity;
	NewDataForH5Listener(MainSlidingActivity instance) {
		activity = instance;
	}
	@Override
	public final boolean OnNewDataArrived(int dataType, int ret, Object obj,
			Object... para) {
		try {
			

			if (obj != null) {
				@SuppressWarnings("unchecked")
				List<BookMeta.MBookStoreStyle> arrayList = (List<BookMeta.MBookStoreStyle>) obj;
				// An empty list makes get(0) throw; the catch swallows it and Config is left
				// unchanged.
				BookMeta.MBookStoreStyle mbs = arrayList.get(0);
				if (mbs != null) {
					Config.PutString("read_h5_des", mbs.description);
					Config.PutString("read_h5_confirm", mbs.name);
				}
				
				if (arrayList.size()>1) {
					mbs = arrayList.get(1);
					if (mbs!=null) {
						Config.PutString("read_h5_tv", mbs.description);
					}else {
						Config.PutString("read_h5_tv", "");
					}
				}else {
					Config.PutString("read_h5_tv", "");
				}
			}
		} catch (Exception e) {
		}
		return true;
	
	}
}
