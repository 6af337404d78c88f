/*
 * Counts down 5 seconds, ticking every 500 ms, and hands the style entry at index to the
 * fragment's pushFragment as a card once the activity is alive and the style list holds that
 * entry.
 */
package com.fenneLin.activityComm;

import android.os.CountDownTimer;

final class AutoBookTimer extends CountDownTimer {
    final BookShelfManager fragment;
    final int index;

    AutoBookTimer(BookShelfManager bookShelfFragment, int i) {
        super(5000L, 500L);
        this.fragment = bookShelfFragment;
        this.index = i;
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        if (this.fragment.activity == null || this.fragment.activity.isFinishing() || MainSlidingActivity.styleList.size() <= this.index) {
            return;
        }
        // Cancelling before addCard stops later ticks, so one timer adds at most one card; index 0
        // is passed as true.
        cancel();
        this.fragment.pushFragment.addCard(MainSlidingActivity.styleList.get(this.index), this.index == 0);
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
    }
}
