/*
 * Runnable that calls j.a with the reader and a parameter string when j.a() returns null. If
 * j.a().c() is then true, it starts the reader's TTS reading and calls b("tts"); otherwise it
 * hands the reader to VoiceInputLauncher.launch.
 */
package com.fenneLin.activityComm;

import com.fenneLin.speech.VoiceInputLauncher;

final class TtsStartTask implements Runnable {
    final TextReader reader;

    TtsStartTask(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void run() {
        if (com.iflytek.cloud.j.a() == null) {
            com.iflytek.cloud.j.a(this.reader, "appid=YOUR_APP_ID,engine_mode=plus");
        }
        if (com.iflytek.cloud.j.a().c()) {
            this.reader.startTtsReading();
            com.iflytek.cloud.j.a().b("tts");
            return;
        }
        VoiceInputLauncher.launch(this.reader);
    }
}
