/*
 * Opens the ReaderSetting activity from the panel's reader. SettingTagClickListener posts it 250
 * ms after saving progress.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class OpenSettingsRunnable implements Runnable
{
	final SettingTagClickListener listener;
	
	OpenSettingsRunnable(SettingTagClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.panel.reader.startActivity(new Intent(listener.panel.reader, ReaderSetting.class));
	}
}
