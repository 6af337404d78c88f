// Part of the stand-in for com.youth.banner.Banner: a white dot of the indicator.
package com.youth.banner;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

final class BannerDotDrawable extends ShapeDrawable {
	BannerDotDrawable() {
		super(new OvalShape());
		getPaint().setColor(Color.WHITE);
	}
}
