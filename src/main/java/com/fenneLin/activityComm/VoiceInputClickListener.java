package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.fenneLin.speech.VoiceInputLauncher;

final class VoiceInputClickListener implements View.OnClickListener {
    final AllBookRemarksFragment reader;

    VoiceInputClickListener(AllBookRemarksFragment textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onClick(View view) {
        // Starts the external voice input with request code 100, so its result arrives under 100.
        // If no activity handles the action, VoiceInputLauncher is used instead; other exceptions
        // are ignored.
        try {
            Intent intent = new Intent();
            intent.setAction("com.iflytek.speech.action.voiceinput");
            intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=0");
            intent.putExtra("vad_eos", "1000");
            intent.putExtra("title_done", "确定");
            intent.putExtra("title_cancel", "取消");
            this.reader.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            VoiceInputLauncher.launch(this.reader.hostActivity);
        } catch (Exception e2) {
        }
    }
}
