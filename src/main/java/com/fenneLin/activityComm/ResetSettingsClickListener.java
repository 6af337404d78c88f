/*
 * Resets all settings. It deletes the config file and themestyle.json from app storage, clears
 * every preference, and then shows the restart dialog, so both files and preferences are gone
 * before the restart is offered. The slide dialog is closed last.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

	final class ResetSettingsClickListener implements View.OnClickListener {
		final ReaderSetting setting;
		final SlideDialog callback;

		ResetSettingsClickListener(ReaderSetting _setting, SlideDialog _callback) {
			setting = _setting;
			callback = _callback;
		}

		@Override
		public final void onClick(View v) {
			MyApplication.getInstance().deleteFile(Config.configFileName);
			MyApplication.getInstance().deleteFile("themestyle.json");
			com.fenneLin.config.Config.ClearPreferenceAll(true);
			SystemSetting.showRestartDialog(setting);
			callback.dismissAnimated();
		}
	}
