/*
 * Dialog result callback for a voice prompt. Result 0 opens the system TTS settings, or shows a
 * toast if they can't be found. Result -1 starts DownloadService for the iFlytek engine package
 * with a resume flag based on whether the target file already exists.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.widget.Toast;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.DeviceEnvironment;

import java.io.File;

final class VoiceInstallCallback implements ResultCallback
{
	VoiceInstallCallback(TtsController v)
	{
		this.owner=v;
	}
	@Override
	public final void onResult(int result) 
	{
		switch (result)
		{
			// Any result other than 0 or -1 is ignored.
			case 0:
			{
				if (!TextReader.openSystemTtsSettings(owner.reader))
				{
					Toast.makeText(owner.reader, "~找不到系统语音设置~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case -1:
			{
				// The expected file path for the package in the download folder is taken from
				// DownloadService.a.
				String path = DownloadService.a(DeviceEnvironment.externalPath+"/.iBook_tmp123/apks/", "讯飞语记");
				File f = new File(path);
				boolean exists = f.exists();

				final Intent serviceIntent = new Intent(owner.reader,DownloadService.class);
				String url = com.iflytek.cloud.j.a().d();
				serviceIntent.putExtra("title", "讯飞语记");
				serviceIntent.putExtra("downurl", url);
				// continuedown is true only when no file exists at that path.
				serviceIntent.putExtra("continuedown", !exists);
				serviceIntent.putExtra("path", DeviceEnvironment.externalPath+"/.iBook_tmp123/apks/");
				
				owner.reader.startService(serviceIntent);
				break;
			}
		}
	}
	private TtsController owner;
}
