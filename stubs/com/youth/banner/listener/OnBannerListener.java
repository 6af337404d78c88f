// Stand-in for com.youth.banner.listener.OnBannerListener (youth5201314 banner library 1.x):
// told which slide the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
