/*
 * Shows the bound style's sub-styles as an auto-playing image banner. initViews must run first,
 * because it looks up the banner view and sets its loader, animation, 4-second page delay and
 * click listener. bindData then copies each sub-style into styles and its imageUrl into a matching
 * list, in the same order, and restarts the banner with those images.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.theme.AppUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-playing banner built from the imageUrl of each sub-style of the bound style.
 */
public class BookStoreStyle_50_Fragment extends BookStoreStyleBaseFragment {

	/**
	 * Replaced with a new list on each bind; it holds the sub-styles in the same order as the
	 * banner images.
	 */
	ArrayList<MBookStoreStyle> styles;
	private Banner banner;

	public BookStoreStyle_50_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_50_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookStoreStyle_50_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initViews() {
		int sidePadding = AppUtils.dpToPx(13);
		int verticalPadding = AppUtils.dpToPx(12) / 3;
		setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);

		banner = (Banner) findViewById(R.id.banner);

		banner.setBannerStyle(1);
		banner.setImageLoader(new BannerImageLoader());
		banner.setBannerAnimation(Transformer.Default);
		banner.isAutoPlay(true);
		banner.setDelayTime(4000);
		banner.setIndicatorGravity(7);
		banner.setOnBannerListener(new BannerClickListener(this));
	}

	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		// Any exception, such as data not being a style, is swallowed, so a failed bind leaves the
		// banner unchanged.
		try {

			MBookStoreStyle msrv = (MBookStoreStyle) data;
			styles = new ArrayList<>();
			List<String> images = new ArrayList<>();
			for (int i = 0; i < msrv.subStyles.size(); i++) {
				images.add(msrv.subStyles.get(i).imageUrl);
				styles.add(msrv.subStyles.get(i));
			}

			// With no sub-styles, the banner is not restarted and keeps whatever it showed before.
			if (images.size() > 0) {
				banner.setImages(images);

				banner.start();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public final boolean handleClick(View v) {
		MBookStoreStyle storeStyle = (MBookStoreStyle) v.getTag(R.id.book_cid);
		if (storeStyle != null) {
			return openItem(storeStyle);
		}
		return false;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
	}
}
