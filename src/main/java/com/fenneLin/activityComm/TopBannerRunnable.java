package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

/**
 * Slides readRedLlV1 up by barrageSlideDistance over 300 ms, then reports the top banner as hidden
 */
final class TopBannerRunnable implements Runnable
{
    final TopBannerAnimListener listener;

    TopBannerRunnable ( TopBannerAnimListener animListener )
    {
        listener = animListener;
    }

    @Override
    public final void run ()
    {
        ObjectAnimator.ofFloat ( listener.owner.readRedLlV1, "translationY", new float[] { 0.0F, -listener.owner.barrageSlideDistance } ).setDuration ( 300L ).start ();
        listener.owner.onTopBannerHidden ();
    }
}
