/*
 * Counterpart of BottomBannerAnimListener with the roles swapped. When a watched animation ends,
 * it calls showBarrage with the V2 views and posts a TopBannerRunnable on readRedLlV1, which runs
 * 3000 ms later to slide that banner up. Other animation events are ignored.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;

final class TopBannerAnimListener implements Animator.AnimatorListener
{
    final BookStoreHomeFragment owner;

    TopBannerAnimListener ( BookStoreHomeFragment fragment )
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
        owner.showBarrage ( owner.redAnivV2, owner.redTitleV2, owner.redTitleTipsV2 );
        owner.readRedLlV1.postDelayed ( new TopBannerRunnable ( this ), 3000L );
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
