/*
 * loadBanners parses a JSON list into banners and builds one inflated page per entry. One click
 * listener serves both the banner area and its close control. The list stays in banners so that
 * onAdClicked can look up a tapped index and open the search screen with that banner's word.
 * onCloseClicked stops the flipping and hides the whole flipper.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.config.DataMeta;
import com.fenneLin.resource.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendation banners that flip one after another, each with a close control. Tapping a
 * banner searches the store for its recommended word; closing hides them all.
 */
public class BannerViewFlipper extends ViewFlipper {
	List<DataMeta.MRecBanner> banners = new ArrayList<DataMeta.MRecBanner>();
	private final View.OnClickListener clickListener = new BannerFlipperClickListener(this);

	public BannerViewFlipper(Context context) {
		super(context);
	}

	public BannerViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the banners of a JSON list of MRecBanner, flipping every four seconds. */
	public void loadBanners(String json) {
		List<DataMeta.MRecBanner> list = new Gson().fromJson(json, new BannerFlipperTypeToken(this).getType());
		// Gson gives null for null or empty input; that becomes an empty list, so the flipper
		// hides.
		banners = list == null ? new ArrayList<DataMeta.MRecBanner>() : list;
		removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			// Inflated without attaching, so the layout params come from this parent; addView
			// below attaches the page.
			View v = LayoutInflater.from(getContext()).inflate(R.layout.ad_banner_1, this, false);
			View ad = v.findViewById(R.id.ad_rl);
			// The page's position in banners, so the shared listener can tell which banner was
			// tapped.
			ad.setTag(Integer.valueOf(i));
			ad.setOnClickListener(clickListener);
			v.findViewById(R.id.closead_tv).setOnClickListener(clickListener);
			ImageView image = (ImageView) v.findViewById(R.id.adbanner_iv);
			image.setTag(R.id.tag_first, banners.get(i).iBannerUrl);
			ImageLoader.getInstance().load(image, false);
			((TextView) v.findViewById(R.id.recwords_tv)).setText(banners.get(i).iRecWord);
			addView(v);
		}
		setFlipInterval(4000);
		// A single banner has nothing to flip to.
		if (banners.size() > 1) {
			startFlipping();
		}
		setVisibility(banners.size() > 0 ? VISIBLE : GONE);
	}

	static void onAdClicked(BannerViewFlipper view, int index) {
		Intent intent = new Intent(view.getContext(), Cmcc_BsSearchResult.class);
		// The word goes under default_intent_key, the extra the search screen is started with.
		intent.putExtra("default_intent_key", view.banners.get(index).iRecWord);
		view.getContext().startActivity(intent);
	}

	static void onCloseClicked(BannerViewFlipper view) {
		view.stopFlipping();
		view.setVisibility(GONE);
	}
}
