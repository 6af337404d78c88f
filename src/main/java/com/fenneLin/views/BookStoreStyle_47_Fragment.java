/*
 * Shows a three-image ad card in the book store list. initViews looks up the three pictures, the
 * description and the ad icon, and sizes the pictures once. bindData takes the ad item from the
 * bound style data and loads up to three image URLs. onDraw reports the exposure on the first draw
 * and marks the item exposed. handleClick forwards a click, with the last touch point recorded by
 * dispatchTouchEvent and the view size, only after that has happened.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.ad.AdExposureTracker;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * 图文广告（三图）
 */

public class BookStoreStyle_47_Fragment extends BookStoreStyleBaseFragment
{
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Guards the one-time thumbnail sizing below, since initViews may run more than once per view.
	 */
	private boolean	firstLayout = true;
	private AutoNightImageView firstPicture;
	private AutoNightImageView secondPicture;
	private AutoNightImageView thirdPicture;
	AdItem	adItem;
	private ImageView adImageView;
	private AutoNightTextView descriptionView;
	
	public BookStoreStyle_47_Fragment(Context context)
	{
		super(context);
	}
	
	public BookStoreStyle_47_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BookStoreStyle_47_Fragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void initViews()
	{
		firstPicture = findViewById(R.id.pic1);
		firstPicture.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, 0));
		secondPicture = findViewById(R.id.pic2);
		secondPicture.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, 0));
		thirdPicture = findViewById(R.id.pic3);
		thirdPicture.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, 0));
		descriptionView = findViewById(R.id.des_tv);
		adImageView = findViewById(R.id.ad_iv);
		
		super.initViews();
		
		if (firstLayout)
		{
			firstLayout = false;
			//计算三图的宽度
			thumbWidth = (AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(45.0F)) / 3;
			// firstLayout is already cleared, so a non-positive width is never retried and the
			// layout's own sizes stay.
			if (thumbWidth > 0)
			{
				// Height is two thirds of the width, truncated: 315 gives 210.
				thumbHeight = (int)(thumbWidth * (2.0f / 3f));
				firstPicture.getLayoutParams().width = thumbWidth;
				firstPicture.getLayoutParams().height = thumbHeight;
				secondPicture.getLayoutParams().width = thumbWidth;
				secondPicture.getLayoutParams().height = thumbHeight;
				thirdPicture.getLayoutParams().width = thumbWidth;
				thirdPicture.getLayoutParams().height = thumbHeight;
			}
		}
	}

	@Override
	public final void bindData(Object data, int position)
	{
		super.bindData(data, position);
		MBookStoreStyle bi = (MBookStoreStyle)data;
		setDividerType(bi.dividerType);
		Object obj = bi.adItem;
		if(null != obj) {
			// Any failure here is swallowed, such as adItem not being an AdItem or imageUrls
			// being null. The item may then stay partly bound.
			try {
				adItem = (AdItem)obj;
				descriptionView.setText(adItem.description);
				// Pictures without a matching URL are not re-tagged or reloaded. With two URLs,
				// the third picture keeps its current drawable.
				if(null != adItem && adItem.imageUrls.length > 0) {
					// The URL is stored under tag_first, and loadImage receives only the view.
					firstPicture.setTag(R.id.tag_first, adItem.imageUrls[0]);
					ImageLoader.getInstance().loadImage(firstPicture,false);
					//设置其他图片 做了兼容
					if(adItem.imageUrls.length > 1){
						secondPicture.setTag(R.id.tag_first, adItem.imageUrls[1]);
						ImageLoader.getInstance().loadImage(secondPicture, false);
					}
					if(adItem.imageUrls.length > 2){
						thirdPicture.setTag(R.id.tag_first, adItem.imageUrls[2]);
						ImageLoader.getInstance().loadImage(thirdPicture, false);
					}
				}
			} catch(Exception e) {
			}
		}
	}


	/**
	 * Overwritten by dispatchTouchEvent on every event, in this view's coordinates. When a click
	 * is handled, it holds the position of the latest event.
	 */
	Point touchPoint = new Point();

	@Override
	public final boolean handleClick(View view)
	{
		Context context = getContext();
		// Clicks count only after onDraw has reported the exposure. Before that the tap does
		// nothing, but it is still consumed by returning true.
		if (adItem != null && adItem.exposed)
		{
			GameWebView.HandleAdClick(
					context,
					adItem.adId,
					adItem.clickUrl,
					touchPoint.x,
					touchPoint.y,
					getWidth(),
					getHeight(),
					false,
					new StyleExposureListener47(this));
		}
		return true;
	}

	@Override
	public final void applyTheme()
	{
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, 0));
		descriptionView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		// The ad icon is tinted with colour 3 of the night or day palette, chosen by the night
		// mode flag at the moment the theme is applied.
		if (Config.ReaderSec.iNightmode)
		    SkinManager.tintDrawable(adImageView.getDrawable(), SkinManager.getInstance().nightColors[3].iValue);
		else
		    SkinManager.tintDrawable(adImageView.getDrawable(), SkinManager.getInstance().dayColors[3].iValue);
		super.applyTheme();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchPoint.set((int)ev.getX(), (int)ev.getY());
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 首次绘制时上报曝光
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The exposed flag lives on the ad item, so each item is reported once however often the
		// view redraws. Binding a different item allows one new report.
		if (adItem != null && !adItem.exposed) {
			AdExposureTracker.getInstance().reportExposure(adItem);
			adItem.exposed = true;
		}
	}
}
