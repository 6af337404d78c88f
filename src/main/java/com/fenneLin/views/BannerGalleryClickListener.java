/*
 * Forwards taps on a gallery banner's close label to BannerViewGallery.onCloseClicked; other view
 * ids are ignored.
 */
package com.fenneLin.views;

import android.view.View;

import com.aerfa.reader.R;

final class BannerGalleryClickListener implements View.OnClickListener {
    final BannerViewGallery gallery;

    BannerGalleryClickListener(BannerViewGallery bannerViewGallery) {
        gallery = bannerViewGallery;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.closead_tv) {
            BannerViewGallery.onCloseClicked(gallery);
        }
    }
}
