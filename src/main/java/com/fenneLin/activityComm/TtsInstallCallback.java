/*
 * Dialog result callback for the iFlytek speech engine prompt. On result 0 it either starts a
 * download of the engine package through DownloadService or, when constructed with downloadOnly
 * true, switches to engine 2 and tries to speak. On result -1 it only dismisses the reader dialog.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.aerfa.reader.R;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.DeviceEnvironment;

final class TtsInstallCallback implements ResultCallback
{
	TtsInstallCallback(TtsController v, final boolean dlonly)
	{
		this.owner = v;
		this.downloadOnly = dlonly;
	}
	@Override
	public final void onResult(int result) 
	{
		switch (result)
		{
			case 0:
			{
				// Despite the flag's name, false starts the download and true switches engines in
				// place.
				if (!downloadOnly)
				{
					owner.reader.dismissDialog();
					final Intent serviceIntent = new Intent(owner.reader,DownloadService.class);
					String url = com.iflytek.cloud.j.a().d();
					serviceIntent.putExtra("title", "讯飞语记");
					serviceIntent.putExtra("downurl", url);
					serviceIntent.putExtra("path", DeviceEnvironment.externalPath+"/.iBook_tmp123/apks/");
					owner.reader.startService(serviceIntent);
				}
				else
				{
					owner.reader.gestureHandler.setEngine(2);
					// If speaking does not start, xunfeiSynth is reassigned from g.a with the
					// reader and xunfeiListener. Otherwise the pause icon is shown and the current
					// sentence is highlighted, which needs sentenceIndex to be valid for
					// sentences.
					if (!TtsController.startXunfeiSpeaking(owner))
			        {
			        	owner.xunfeiSynth = com.iflytek.cloud.g.a(owner.reader, owner.xunfeiListener);
					}
					else
					{
						owner.playButton.setImageResource(R.drawable.tts_float_pause);
						TtsSegment sentence = owner.sentences.get(owner.sentenceIndex);
						owner.reader.highlightRange(sentence.startPos,sentence.endPos);
					}
				}
				break;
			}
			// -1 closes the reader dialog and starts nothing.
			case -1:
			{
				owner.reader.dismissDialog();
				break;
			}
		}
	}
	private TtsController owner;
	private final boolean downloadOnly;
}
