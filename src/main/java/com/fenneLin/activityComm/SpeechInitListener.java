/*
 * Init listener for the iFlytek synthesizer that ignores callbacks unless engine mode 2 is active.
 * Any callback cancels the pending delayed start and marks the controller active. Code 0 loads
 * voices and starts speaking; any other code drops the synthesizer and falls back to engine 0.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.theme.AppLog;
import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener
{
	SpeechInitListener(TtsController v)
	{
		this.owner=v;
	}

	@Override
	public final void onInit(int code) 
	{
		// A late callback after the user switched engines must not restart synthesis.
		if (owner.engineMode != 2) return;
		AppLog.log("xunfei InitListener init() code = " + code);
		// Removing the delayed task and marking active stops the timeout from switching engines
		// after init has answered.
		owner.controlPane.removeCallbacks(owner.delayedStartTask);
		TtsController.markActive(owner);
		if (code == 0) 
		{
			owner.loadVoices();
			TtsController.configureXunfeiAndSpeak(owner);
		} 
		else
		{
			owner.xunfeiSynth.e();
			owner.xunfeiSynth = null;
			Toast.makeText(owner.reader, "语记初始化失败\n为您切换到默认语音", Toast.LENGTH_SHORT).show();
			owner.setEngine(0);
		}
	}

	private TtsController owner;
}
