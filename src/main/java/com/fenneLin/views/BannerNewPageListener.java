/*
 * Keeps the newer gallery's page indicator in step with the pages by moving it to each newly
 * selected index.
 */
package com.fenneLin.views;

final class BannerNewPageListener implements OnPageSelectedListener {
    final BannerViewGallery_New gallery;

    BannerNewPageListener(BannerViewGallery_New bannerViewGallery_New) {
        gallery = bannerViewGallery_New;
    }

    @Override
    public final void onPageSelected(int index) {
        gallery.pageIndicator.setCurrentPage(index);
    }
}
