package com.fenneLin.activityComm;

final class DeferredSpeechRunnable implements Runnable {
    final SpeechPlaybackController outer;
    final boolean keepPlaying;
    final boolean resumeNow;

    DeferredSpeechRunnable(SpeechPlaybackController outer, boolean keepPlaying, boolean resumeNow) {
        this.outer = outer;
        this.keepPlaying = keepPlaying;
        this.resumeNow = resumeNow;
    }

    @Override
    public final void run() {
        if (this.keepPlaying) {
            if (this.resumeNow) {
                this.outer.speaker.resume();
            } else {
                this.outer.speaker.pause(false);
            }
        } else {
            this.outer.speaker.stop(false);
        }
    }
}
