/*
 * Deferred speech action for a SpeechPlaybackController. When run, it either stops playback
 * outright or, if playback should continue, starts or pauses it through TtsController's
 * float-button entry points on the controller's speaker.
 */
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
                TtsController.startFromFloatButton(this.outer.speaker);
            } else {
                TtsController.pauseFromFloatButton(this.outer.speaker);
            }
        } else {
            // When keepPlaying is false, playback stops whatever resumeNow holds.
            this.outer.speaker.stopPlayback(false);
        }
    }
}
