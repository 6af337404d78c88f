/*
 * Confirmation callback that registers a font with Config using the stored path and name, then
 * shows a success or failure toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class ImportFontConfirmListener implements ResultCallback {
	final FileSearchResult activity;
	final String fontPath;
	final String fontName;

	ImportFontConfirmListener(FileSearchResult activity, String fontPath, String fontName) {
		this.activity = activity;
		this.fontPath = fontPath;
		this.fontName = fontName;
	}

	@Override
	public void onResult(int which) {
		// The button index is not checked: any result runs the import. Success uses the long toast
		// duration and failure the short one.
		if (Config.AddReadTtfs(fontPath, fontName)) {
			Toast.makeText(activity, "~添加字体成功~", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "~添加字体失败~", Toast.LENGTH_SHORT).show();
		}
	}
}
