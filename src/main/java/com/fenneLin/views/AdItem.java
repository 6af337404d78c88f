/*
 * Plain data object that carries one ad through the banner views. BannerAddView sets exposed after
 * the exposure report and clears exposed and retryCount when the ad's view is dropped. The four
 * setters return the item, so the touch point and the view size can be set in one chained
 * expression.
 */
package com.fenneLin.views;

import java.util.List;

/**
 * One ad as the ad service hands it out: its texts and pictures, where a tap leads, and whether
 * it was reported as shown. The touch point and view size go with the exposure report.
 */
public class AdItem {
	public String adId;
	public String clickUrl;
	public String title;
	public String description;
	public String iconUrl;
	public String imageUrl;
	public String[] imageUrls;
	/** "activity-icon" or "ad-icon": which badge the ad shows. */
	public String iconType;
	/** The item the ad leads to; ads with one show three pictures. */
	public String targetId;
	/** 1 for a single-picture ad. */
	public int iAdType;
	/** The ads of a three-picture ad. */
	public List<AdItem> iChildren;
	/**
	 * Set once the exposure is reported; it is cleared again on recycle, so an ad shown again is
	 * reported again.
	 */
	public boolean exposed;
	public int retryCount;
	public int touchX;
	public int touchY;
	public int viewWidth;
	public int viewHeight;

	public AdItem setTouchX(int x) {
		touchX = x;
		return this;
	}

	public AdItem setTouchY(int y) {
		touchY = y;
		return this;
	}

	public AdItem setViewWidth(int width) {
		viewWidth = width;
		return this;
	}

	public AdItem setViewHeight(int height) {
		viewHeight = height;
		return this;
	}
}
