/*
 * Applies a choice from a settings list. The chosen index selects an entry from the value array
 * that matches the view, and that entry's name is parsed into the matching Config.ReaderSec field.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ListSetupListener;

final class SettingOptionSelectListener implements ListSetupListener {
	final ReaderSetting setting;

	SettingOptionSelectListener(ReaderSetting _setting) {
		setting = _setting;
	}

	@Override
	public final void onItemSelected(View view, int which) {
		// Example: which 2 reads the third entry of srd_read_rest_list_preference_values. A name
		// that is not an integer makes parseInt throw.
		if (setting.readRestView == view) {
			String value = setting.loadDataItems(R.array.srd_read_rest_list_preference_values)
					.get(which).name;
			Config.ReaderSec.iReadRestTime = Integer.parseInt(value);
		} else if (setting.readQuitView == view) {
			String value = setting.loadDataItems(R.array.srd_read_exit_list_preference_values)
					.get(which).name;
			Config.ReaderSec.iIdleExitMode = Integer.parseInt(value);
		} else if(setting.switchScreenLayout == view){
			String value = setting.loadDataItems(R.array.switch_layout_values)
					.get(which).name;
			Config.ReaderSec.iRotationOrientation = Integer.parseInt(value);
		}
	}

}
