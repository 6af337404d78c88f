// Part of the stand-in for com.youth.banner.Banner: reports a tap on a slide to the listener.
package com.youth.banner;

import android.view.View;

final class BannerClickRelay implements View.OnClickListener {
	final Banner banner;
	final int position;

	BannerClickRelay(Banner banner, int position) {
		this.banner = banner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (banner.listener != null) {
			banner.listener.OnBannerClick(position);
		}
	}
}
