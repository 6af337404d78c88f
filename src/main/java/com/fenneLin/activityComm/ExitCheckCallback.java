/*
 * Result callback used when leaving the reader: a result of -1 restores currentState from
 * savedState. Then, unless checkTrialReading returns true, it opens MainSlidingActivity when no
 * instance exists and finishes the reader.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ResultCallback;

final class ExitCheckCallback implements ResultCallback {
    final TextReader reader;

    ExitCheckCallback(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onResult(int i) {
        if (i == -1) {
            this.reader.currentState = this.reader.savedState;
        }
        if (!this.reader.checkTrialReading()) {
            if (MainSlidingActivity.getInstance() == null) {
                this.reader.startActivity(new Intent(this.reader, MainSlidingActivity.class));
            }
            this.reader.finish();
        }
    }
}
