/*
 * Synthesizer listener whose only real job is completion: when a sentence finishes without an
 * error while playState is 4, it posts a TtsCompletedRunnable to the reader's UI handler. The
 * other callbacks either log or do nothing.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.theme.AppLog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class TtsSpeakListener implements SynthesizerListener
{
	TtsSpeakListener(TtsController v)
	{
		this.owner=v;
	}

	@Override
	public final void onSpeakBegin() 
	{
		AppLog.log(">>>>onSpeakBegin");
	}

	@Override
	public final void onSpeakProgress(int i, int j, int k) 
	{
		
	}

	@Override
	public final void onBufferProgress(int i, int j, int k, String s) 
	{
		
	}

	@Override
	public final void a(int i, Bundle bundle) 
	{
		
	}

	@Override
	public final void onCompleted(SpeechError error) 
	{
		// Errors with a non-zero code and any state other than 4 stop the chain, so no next
		// sentence is queued.
		if (owner.playState != 4 || (error != null && error.getErrorCode() != 0))
			return;
		// Posting moves the next step onto the UI thread, where it can change views and highlight
		// text.
		owner.reader.uiHandler.post(new TtsCompletedRunnable(this));
	}

	@Override
	public final void onSpeakPaused() 
	{
		AppLog.log(">>>>pause");
	}

	@Override
	public final void onSpeakResumed() 
	{
		AppLog.log(">>>>resume");
	}
	
	final TtsController owner;

	
}
