/*
 * Item click listener for the voice gallery. Clicking the current voice does nothing. Position 0
 * selects engine 0. Any other position saves that voice's name and selects engine 2, reusing the
 * existing synthesizer when setEngine returns false.
 */
package com.fenneLin.activityComm;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.PageChangeListener;

final class VoiceSelectListener implements PageChangeListener
{
	VoiceSelectListener(TtsController v)
	{
		this.owner=v;
	}
	
	@Override
	public final void onItemClick(MyAdapterView<?> parent, final int position) 
	{
		if (owner.voiceIndex != position)
		{
			owner.voiceIndex = position;
			// Position 0 is the system voice and has no engine voice name, so it only switches
			// engines.
			if (position==0)
			{
				owner.setEngine(0);
			}
			else
			{
				Config.ReaderSec.iXunfeiTtsVoiceName = owner.voices.get(position)[1];
				// When setEngine(2) returns false, the existing synthesizer gets the new
				// voice_name and speaking restarts with the pause icon.
				if (!owner.setEngine(2))
				{
					owner.xunfeiSynth.d();
					owner.xunfeiSynth.a("voice_name", Config.ReaderSec.iXunfeiTtsVoiceName);
					TtsController.startXunfeiSpeaking(owner);
					owner.playButton.setImageResource(R.drawable.tts_float_pause);
				}
			}
		}
	}

	private TtsController owner;
}
