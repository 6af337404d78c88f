/*
 * Handles a selection in the LockSetting background-lock list by storing the chosen number of
 * minutes in Config.SystemSec.iBackgroundLock and rewording the tip under the list.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ListSetupListener;

final class BackgroundLockItemListener implements ListSetupListener {
	final LockSetting setting;

	BackgroundLockItemListener(LockSetting instance) {
		setting = instance;
	}
	@Override
	public final void onItemSelected(View itemView, int position) {
		if (itemView == setting.backgroundLockList) {
			// The entry at the selected position of the values array has its name parsed as an
			// integer; for example, a name of "5" stores 5.
			int min = Integer.parseInt(setting.getListItems(R.array.srd_bg_lock_list_preference_values).get(position).name);
			Config.SystemSec.iBackgroundLock = min;
			// Zero means locking as soon as the app goes to the background, so it gets its own
			// wording.
			if (min!=0) {
				setting.backgroundLockTip.setText(String.format("切换到后台%d分钟后加锁", min));
			} else {
				setting.backgroundLockTip.setText("切换到后台立即加锁");
			}
		}
	}
}
