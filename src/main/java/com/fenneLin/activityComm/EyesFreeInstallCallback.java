/*
 * Dialog result callback that, on result 0, asks DownloadService to fetch a speech engine package,
 * passing a title, a download URL and a target folder under the external storage path.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.DeviceEnvironment;

final class EyesFreeInstallCallback implements ResultCallback
{
	EyesFreeInstallCallback(TtsController v)
	{
		this.owner = v;
	}
	@Override
	public final void onResult(int result) 
	{
		switch (result)
		{
			// Only result 0 starts the download; any other result falls through and does nothing.
			case 0:
			{
				final Intent serviceIntent = new Intent(owner.reader,DownloadService.class);
				String url = "https://eyes-free.googlecode.com/files/tts_3.1_market.apk";
				serviceIntent.putExtra("title", "eyes-free语音引擎");
				serviceIntent.putExtra("downurl", url);
				serviceIntent.putExtra("path", DeviceEnvironment.externalPath+"/.iBook_tmp123/apks/");
				owner.reader.startService(serviceIntent);
				break;
			}
		}
	}
	private TtsController owner;
}
