/*
 * Captures List<DataMeta.MRecBanner> for Gson, so the gallery's banner list deserializes with
 * typed elements.
 */
package com.fenneLin.views;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta;

import java.util.List;

final class BannerGalleryTypeToken extends TypeToken<List<DataMeta.MRecBanner>> {
    final BannerViewGallery gallery;

    BannerGalleryTypeToken(BannerViewGallery bannerViewGallery) {
        gallery = bannerViewGallery;
    }
}
