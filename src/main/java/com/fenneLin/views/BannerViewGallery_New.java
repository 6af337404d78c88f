/*
 * Like BannerViewGallery, but a NumberIndicator sits over the bottom-right corner of the full-size
 * MyGallery. Page changes go to a BannerNewPageListener built with this view. A tap looks up
 * banners at the gallery's position and opens the search result screen for that banner's
 * recommended word.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.config.DataMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of recommendation banners with a page number in its corner. Tapping a banner
 * searches the store for its recommended word.
 */
public class BannerViewGallery_New extends FrameLayout {
	List<DataMeta.MRecBanner> banners = new ArrayList<DataMeta.MRecBanner>();
	final NumberIndicator pageIndicator;
	private final MyGallery gallery;

	public BannerViewGallery_New(Context context) {
		this(context, null);
	}

	public BannerViewGallery_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		gallery = new MyGallery(context);
		gallery.itemClickListener = new BannerNewItemClickListener(this);
		gallery.setOnPageSelectedListener(new BannerNewPageListener(this));
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the gallery, so it is drawn on top of it.
		pageIndicator = new NumberIndicator(context);
		addView(pageIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	static void onItemClicked(BannerViewGallery_New view, int position) {
		// position must be a valid index into banners, or get throws.
		DataMeta.MRecBanner banner = view.banners.get(position);
		Intent intent = new Intent(view.getContext(), Cmcc_BsSearchResult.class);
		intent.putExtra("default_intent_key", banner.iRecWord);
		view.getContext().startActivity(intent);
	}
}
