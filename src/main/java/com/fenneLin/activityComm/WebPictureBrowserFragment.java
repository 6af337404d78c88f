/*
 * Full-screen activity that pages through image URLs from the "image_iUrls" extra, with a number
 * indicator beneath. It opens at "image_index", or at the saved position after recreation. When
 * "skin_gallery" is false, the pager becomes a narrow centered strip whose neighbouring pages stay
 * visible at the sides.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NumberIndicator;
import com.fenneLin.views.WebImageViewPager;

import java.util.ArrayList;

public class WebPictureBrowserFragment extends BaseFragmentActivity {

	WebImageViewPager pager;
	FrameLayout pagerContainer;
	private int currentIndex;
	NumberIndicator indicator;
	private int pageCount = 1;
	int indicatorSpacing;
	boolean skinGallery;
	public WebPictureBrowserFragment() {
		indicatorSpacing = AppUtils.dpToPx(6.0F);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		skinGallery = getIntent().getBooleanExtra("skin_gallery", true);
		ArrayList<String> imgsUrls = getIntent().getStringArrayListExtra("image_iUrls");
		// An empty list still leaves pageCount at 1, while the indicator count below uses the real
		// size, 0.
		pageCount = imgsUrls.size()>0 ? imgsUrls.size(): pageCount;

		pager = (WebImageViewPager) this.findViewById(R.id.pager);
		pagerContainer = (FrameLayout)pager.getParent();
		WebPicturePagerAdapter pagerAdapter = new WebPicturePagerAdapter(this,getSupportFragmentManager(),imgsUrls);
		pager.setAdapter(pagerAdapter);
		indicator = (NumberIndicator)findViewById(R.id.indicator);
		indicator.setGravity(Gravity.CENTER);
		indicator.reset();
		indicator.setItemSpacing(indicatorSpacing, indicatorSpacing);
		indicator.setColors(AppUtils.applyAlpha(Color.BLACK, 30), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[4].iValue,90));
		indicator.setCount(imgsUrls.size());
		pager.setPageMargin(AppUtils.dpToPx(20.0F));
		// INVISIBLE rather than GONE, so a single image keeps the same layout space.
		if(pageCount <= 1)
			indicator.setVisibility(View.INVISIBLE);
		else
			indicator.setVisibility(View.VISIBLE);
		// With clipping off on both pager and container, pages outside the 280 dp pager stay
		// drawn. An offscreen limit of pageCount keeps every page alive, and touches on the
		// container go to WebPictureTouchListener.
		if(!skinGallery){
			pager.setPageMargin(AppUtils.dpToPx(20.0F));
			pager.setOffscreenPageLimit(pageCount);
			pager.setClipChildren(false);
			FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(280.0F),FrameLayout.LayoutParams.MATCH_PARENT) ;
			newParams.gravity = Gravity.CENTER;
			pager.setLayoutParams(newParams);
			pagerContainer.setClipChildren(false);
			pagerContainer.setOnTouchListener(new WebPictureTouchListener(this));
		}
		pager.setOnPageChangeListener(new WebPicturePageListener(this));
		// A saved position overrides the intent's image_index.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		pager.setCurrentItem(currentIndex);
	}

	/**
	 * Saving ViewPager instance state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
	@Override
	public final void updateWindowAttributes(boolean settingUpdated){
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		AppUtils.setFullScreenFlag(attrs, true);
		AppUtils.setTranslucentStatus(attrs);
		getWindow().setAttributes(attrs);
	}
}
