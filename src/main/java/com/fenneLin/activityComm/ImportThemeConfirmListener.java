/*
 * Confirmation callback that imports a theme package and, on success, applies it straight away.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class ImportThemeConfirmListener implements ResultCallback {
	final FileSearchResult activity;
	final String themePath;

	ImportThemeConfirmListener(FileSearchResult activity, String themePath) {
		this.activity = activity;
		this.themePath = themePath;
	}

	@Override
	public void onResult(int which) {
		String select_result;
		select_result = Config.AddAppTheme(themePath, 0, "");
		// The non-null result is what applySkin receives, and afterwards MyApplication.extraList
		// is refilled from Config; a null result only shows a failure toast.
		if (select_result != null) {
			MyApplication.getInstance();
			MyApplication.applySkin(select_result);
			Config.GetAppThemes(MyApplication.extraList);
		} else {
			Toast.makeText(activity.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
		}
	}
}
