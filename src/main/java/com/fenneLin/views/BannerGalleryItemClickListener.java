/*
 * Forwards item clicks from the banner gallery to BannerViewGallery.onItemClicked with the clicked
 * position; the parent view is not used.
 */
package com.fenneLin.views;

final class BannerGalleryItemClickListener implements PageChangeListener {
    final BannerViewGallery gallery;

    BannerGalleryItemClickListener(BannerViewGallery bannerViewGallery) {
        gallery = bannerViewGallery;
    }

    @Override
    public final void onItemClick(MyAdapterView<?> parent, int position) {
        BannerViewGallery.onItemClicked(gallery, position);
    }
}
