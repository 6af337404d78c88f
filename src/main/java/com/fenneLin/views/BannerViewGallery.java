/*
 * Parses a JSON list of recommendation banners and hands them to a MyGallery through a new
 * BannerGalleryAdapter. The view hides itself when the list is empty. The item and close listeners
 * are built with this view. onItemClicked indexes banners by the gallery's position, so the list
 * must match what the adapter was last given.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.config.DataMeta;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of recommendation banners (picture banners, or a book cover with a description),
 * each with a close control. Tapping a banner searches the store for its recommended word.
 */
public class BannerViewGallery extends FrameLayout {
	List<DataMeta.MRecBanner> banners = new ArrayList<DataMeta.MRecBanner>();
	int bannerCount;
	/** The close control shows an icon instead of the number of banners left. */
	boolean showCloseIcon;
	final View.OnClickListener closeClickListener = new BannerGalleryClickListener(this);
	private final MyGallery gallery;

	public BannerViewGallery(Context context) {
		this(context, null);
	}

	public BannerViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gallery = new MyGallery(context);
		gallery.itemClickListener = new BannerGalleryItemClickListener(this);
		addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the banners of a JSON list of MRecBanner. */
	public void loadBanners(String json) {
		// Gson yields null for a null or empty string. The type token carries the generic element
		// type that Gson needs.
		List<DataMeta.MRecBanner> list = new Gson().fromJson(json, new BannerGalleryTypeToken(this).getType());
		banners = list == null ? new ArrayList<DataMeta.MRecBanner>() : list;
		bannerCount = banners.size();
		// A new adapter is set each time, so the gallery re-reads the replaced list.
		gallery.setAdapter(new BannerGalleryAdapter(this));
		// No banners, e.g. "[]", hides the whole view; GONE takes no space.
		setVisibility(bannerCount > 0 ? VISIBLE : GONE);
	}

	static void onCloseClicked(BannerViewGallery view) {
		view.setVisibility(GONE);
	}

	static void onItemClicked(BannerViewGallery view, int position) {
		DataMeta.MRecBanner banner = view.banners.get(position);
		Intent intent = new Intent(view.getContext(), Cmcc_BsSearchResult.class);
		// The recommended word goes under default_intent_key, the same key
		// BookStoreStyleBaseFragment uses when it opens a search.
		intent.putExtra("default_intent_key", banner.iRecWord);
		view.getContext().startActivity(intent);
	}
}
