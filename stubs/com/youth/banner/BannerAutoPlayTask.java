// Part of the stand-in for com.youth.banner.Banner: the auto-play step.
package com.youth.banner;

final class BannerAutoPlayTask implements Runnable {
	final Banner banner;

	BannerAutoPlayTask(Banner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		banner.showNext();
	}
}
