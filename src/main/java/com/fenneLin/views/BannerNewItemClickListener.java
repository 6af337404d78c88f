/*
 * Passes item clicks from the newer banner gallery, with their position, to
 * BannerViewGallery_New.onItemClicked.
 */
package com.fenneLin.views;

final class BannerNewItemClickListener implements PageChangeListener {
    final BannerViewGallery_New gallery;

    BannerNewItemClickListener(BannerViewGallery_New bannerViewGallery_New) {
        gallery = bannerViewGallery_New;
    }

    @Override
    public final void onItemClick(MyAdapterView<?> parent, int position) {
        BannerViewGallery_New.onItemClicked(gallery, position);
    }
}
