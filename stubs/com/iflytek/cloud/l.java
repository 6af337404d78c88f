// Stand-in for com.iflytek.cloud.l (the obfuscated name of the speech SDK's synthesizer
// listener), here the base of SynthesizerListener: what g tells about one sentence it speaks.
package com.iflytek.cloud;

import android.os.Bundle;

public interface l {
	void onSpeakBegin();

	/** percent spoken, and the begin and end of the part being spoken. */
	void onSpeakProgress(int percent, int begin, int end);

	/** percent synthesised, its begin and end, and a note. */
	void onBufferProgress(int percent, int begin, int end, String info);

	/** Any other event of the engine (onEvent). */
	void a(int eventType, Bundle data);

	/** The sentence ended: error null when it was spoken to its end. */
	void onCompleted(SpeechError error);

	void onSpeakPaused();

	void onSpeakResumed();
}
