/*
 * Routes clicks inside a flipper banner by view id: the ad body reports its position to the
 * flipper, and the close label asks the flipper to close.
 */
package com.fenneLin.views;

import android.view.View;

import com.aerfa.reader.R;

final class BannerFlipperClickListener implements View.OnClickListener {
    final BannerViewFlipper flipper;

    BannerFlipperClickListener(BannerViewFlipper bannerViewFlipper) {
        flipper = bannerViewFlipper;
    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ad_rl) {
            // The ad body's tag must hold an Integer position; any other tag type throws here.
            BannerViewFlipper.onAdClicked(flipper, ((Integer) v.getTag()).intValue());
        } else if (vid == R.id.closead_tv) {
            BannerViewFlipper.onCloseClicked(flipper);
        }
    }
}
