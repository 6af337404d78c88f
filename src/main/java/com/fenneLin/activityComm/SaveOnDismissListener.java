/*
 * Saves the configuration through Config.Save whenever the dialog closes, however it is closed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

//对话框消失时保存配置文件
final class SaveOnDismissListener implements DialogInterface.OnDismissListener {
	private final TextReader reader;
	SaveOnDismissListener(TextReader _reader) {
		reader = _reader;
	}
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		Config.Save();
	} 

}
