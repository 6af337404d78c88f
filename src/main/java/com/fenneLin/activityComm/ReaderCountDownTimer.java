/*
 * A 3-second countdown that ticks once a second and calls VipManager's refreshVip on each tick;
 * finishing does nothing, and nothing runs until start() is called.
 */
package com.fenneLin.activityComm;

import android.os.CountDownTimer;

import com.fenneLin.misc.VipManager;

final class ReaderCountDownTimer extends CountDownTimer {
    final TextReader reader;

    ReaderCountDownTimer(TextReader textReader) {
        super(3000, 1000);
        this.reader = textReader;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long j) {
        VipManager.getInstance().refreshVip();
    }
}
