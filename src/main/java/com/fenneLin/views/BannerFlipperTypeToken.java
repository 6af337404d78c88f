/*
 * Captures the generic type List<DataMeta.MRecBanner> for Gson, so banner lists deserialize with
 * their element type kept.
 */
package com.fenneLin.views;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta;

import java.util.List;

final class BannerFlipperTypeToken extends TypeToken<List<DataMeta.MRecBanner>> {
    final BannerViewFlipper flipper;

    BannerFlipperTypeToken(BannerViewFlipper bannerViewFlipper) {
        flipper = bannerViewFlipper;
    }
}
