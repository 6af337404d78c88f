/*
 * Chains the home fragment's banner sequence. When an animation it listens to ends, it calls
 * showBarrage with the V1 views and then posts a BottomBannerRunnable on readRedLlV2. That
 * runnable fires after 3000 ms and slides the banner away. Cancel, repeat and start events are
 * ignored.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;

final class BottomBannerAnimListener implements Animator.AnimatorListener
{
    final BookStoreHomeFragment owner;

    BottomBannerAnimListener ( BookStoreHomeFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onAnimationCancel ( Animator animator )
    {
        
    }

    @Override
    public final void onAnimationEnd ( Animator animator )
    {
        owner.showBarrage ( owner.redAnivV1, owner.redTitleV1, owner.redTitleTipsV1 );
        owner.readRedLlV2.postDelayed ( new BottomBannerRunnable ( this ), 3000L );
    }

    @Override
    public final void onAnimationRepeat ( Animator animator )
    {
        
    }

    @Override
    public final void onAnimationStart ( Animator animator )
    {
        
    }
}
