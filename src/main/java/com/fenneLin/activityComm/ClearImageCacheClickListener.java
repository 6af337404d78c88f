/*
 * Clears cached network book covers. The click starts a BackgroundTask with code 10 on the
 * netbookcover folder under the external-storage temp directory, then closes the slide dialog
 * without waiting for the task.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.DeviceEnvironment;

	final class ClearImageCacheClickListener implements View.OnClickListener {
		final ReaderSetting setting;
		final SlideDialog callback;

		ClearImageCacheClickListener(ReaderSetting _setting, SlideDialog _callback) {
			setting = _setting;
			callback = _callback;
		}
		
		@Override
		public final void onClick(View v) {
			final String cachePath = DeviceEnvironment.externalPath
					+ "/.iBook_tmp123/" + "netbookcover/";
			new BackgroundTask(setting, " ","正在清理缓存",setting).start(10,cachePath);
			callback.dismissAnimated();
		}
	}
