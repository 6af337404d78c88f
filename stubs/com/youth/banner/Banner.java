// Stand-in for com.youth.banner.Banner (youth5201314 banner library 1.x; the served 2.x lacks
// these names): a pager of images shown through an ImageLoader, with dot indicators, auto-play
// and click reports.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	/** setBannerStyle: one dot per slide; any other style shows no indicator. */
	private static final int CIRCLE_INDICATOR = 1;
	/** setIndicatorGravity values. */
	private static final int LEFT = 5;
	private static final int CENTER = 6;
	private static final int RIGHT = 7;

	final ViewPager viewPager;
	final LinearLayout indicator;
	final List<ImageView> imageViews = new ArrayList<ImageView>();
	final Handler handler = new Handler();
	final Runnable autoPlayTask = new BannerAutoPlayTask(this);
	private final List<Object> images = new ArrayList<Object>();
	private int bannerStyle = CIRCLE_INDICATOR;
	private int indicatorGravity = CENTER;
	private ImageLoader imageLoader;
	boolean autoPlay = true;
	int delayTime = 2000;
	OnBannerListener listener;
	boolean started;

	/**
	 * The AttributeSet only reaches FrameLayout; the library also reads its own XML attributes
	 * (such as delay time and auto-play) from it, which this stub ignores.
	 */
	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		indicator.setPadding(pad, pad, pad, pad);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		viewPager.addOnPageChangeListener(new BannerPageListener(this));
	}

	public Banner setBannerStyle(int style) {
		bannerStyle = style;
		return this;
	}

	public Banner setImageLoader(ImageLoader loader) {
		imageLoader = loader;
		return this;
	}

	public Banner setBannerAnimation(Transformer transformer) {
		// Transformer.Default is the pager's own slide.
		viewPager.setPageTransformer(false, null);
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setIndicatorGravity(int gravity) {
		indicatorGravity = gravity;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner setImages(List<?> list) {
		images.clear();
		images.addAll(list);
		return this;
	}

	/**
	 * Builds one page per image through the loader, then shows the first one and starts playing.
	 */
	public Banner start() {
		handler.removeCallbacks(autoPlayTask);
		imageViews.clear();
		Context context = getContext();
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = imageLoader.createImageView(context);
			imageView.setOnClickListener(new BannerClickRelay(this, i));
			imageLoader.displayImage(context, images.get(i), imageView);
			imageViews.add(imageView);
		}
		buildIndicator();
		viewPager.setAdapter(new BannerPagerAdapter(this));
		viewPager.setCurrentItem(0, false);
		selectIndicator(0);
		started = true;
		scheduleNext();
		return this;
	}

	void scheduleNext() {
		handler.removeCallbacks(autoPlayTask);
		if (started && autoPlay && imageViews.size() > 1) {
			handler.postDelayed(autoPlayTask, delayTime);
		}
	}

	/**
	 * Moves to the next slide, from the last back to the first.
	 */
	void showNext() {
		int count = imageViews.size();
		if (count > 1) {
			// The library pads its pages with copies at both ends so the last slide scrolls on
			// into the first, but this stub jumps back to page 0 without animation: with 3 slides,
			// page 2 goes to 0 unanimated.
			int next = (viewPager.getCurrentItem() + 1) % count;
			viewPager.setCurrentItem(next, next != 0);
		}
		scheduleNext();
	}

	private void buildIndicator() {
		indicator.removeAllViews();
		// In the library the other styles show numbers or titles; here every style but
		// CIRCLE_INDICATOR hides the indicator.
		if (bannerStyle != CIRCLE_INDICATOR || imageViews.size() < 2) {
			indicator.setVisibility(View.GONE);
			return;
		}
		indicator.setVisibility(View.VISIBLE);
		if (indicatorGravity == LEFT) {
			indicator.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (indicatorGravity == RIGHT) {
			indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			indicator.setGravity(Gravity.CENTER);
		}
		int size = dp(6);
		for (int i = 0; i < imageViews.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setBackgroundDrawable(new BannerDotDrawable());
			indicator.addView(dot, lp);
		}
	}

	void selectIndicator(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).getBackground().setAlpha(i == position ? 255 : 110);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoPlayTask);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
