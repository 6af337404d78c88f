/*
 * Slides readRedLlV2 up from rest by barrageSlideDistance over 300 ms. It reports the bottom
 * banner as hidden right away, because start() returns before the slide ends.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

final class BottomBannerRunnable implements Runnable
{
    final BottomBannerAnimListener listener;

    BottomBannerRunnable ( BottomBannerAnimListener animListener )
    {
        listener = animListener;
    }

    @Override
    public final void run ()
    {
        ObjectAnimator.ofFloat ( listener.owner.readRedLlV2, "translationY", new float[] { 0.0F, -listener.owner.barrageSlideDistance } ).setDuration ( 300L ).start ();
        listener.owner.onBottomBannerHidden ();
    }
}
