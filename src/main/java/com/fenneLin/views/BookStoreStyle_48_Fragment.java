/*
 * Shows a single-image ad card with a title and a description. initViews sizes the picture once to
 * a fixed width. bindData loads the ad's image URL and sets both texts. onDraw reports the
 * exposure once per ad item and marks it exposed. handleClick forwards clicks only for exposed
 * items, passing the touch point that dispatchTouchEvent keeps.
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
 * 图文广告（单图，带标题和描述）
 */

public class BookStoreStyle_48_Fragment extends BookStoreStyleBaseFragment
{
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Guards the one-time thumbnail sizing below, since initViews may run more than once per view.
	 */
	private boolean	firstLayout = true;
	private AutoNightImageView picture;
	AdItem	adItem;
	private ImageView adImageView;
	private AutoNightTextView descriptionView;
	private AutoNightTextView titleView;
	
	public BookStoreStyle_48_Fragment(Context context)
	{
		super(context);
	}
	
	public BookStoreStyle_48_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BookStoreStyle_48_Fragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void initViews()
	{
		picture = findViewById(R.id.pic1);
		picture.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, 0));
		adImageView = findViewById(R.id.ad_iv);
		descriptionView = findViewById(R.id.des_tv);
		titleView = findViewById(R.id.title_tv);
		
		super.initViews();
		
		if (firstLayout)
		{
			firstLayout = false;
			//图片宽度固定90dp，高度为宽度的2/3
			thumbWidth = AppUtils.dpToPx(90.0F);
			// A non-positive width leaves the layout's sizes in place, and firstLayout is already
			// cleared, so the sizing is not retried.
			if (thumbWidth > 0)
			{
				thumbHeight = (int)(thumbWidth * (2.0f / 3f));
				picture.getLayoutParams().width  = thumbWidth;
				picture.getLayoutParams().height = thumbHeight;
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
			// Any failure here is swallowed, such as adItem not being an AdItem. The views set
			// before the failure keep their new content.
			try {
				adItem = (AdItem)obj;
					// The steps run in this order: picture, description, title. If one throws, the
					// later views are skipped and keep their previous content.
					picture.setTag(R.id.tag_first, adItem.imageUrl);
					ImageLoader.getInstance().loadImage(picture,false);
					descriptionView.setText(adItem.description);
					titleView.setText(adItem.title);
			} catch(Exception e) {
			}
		}
	}


	/**
	 * Holds the coordinates of the latest touch event, so handleClick can pass on where the tap
	 * landed.
	 */
	Point touchPoint = new Point();

	@Override
	public final boolean handleClick(View view)
	{
		Context context = getContext();
		// No click is forwarded until onDraw has set exposed, yet the tap is still consumed.
		if (adItem != null && adItem.exposed) {
			GameWebView.HandleAdClick(
					context,
					adItem.adId,
					adItem.clickUrl,
					touchPoint.x,
					touchPoint.y,
					getWidth(),
					getHeight(),
					false,
					new StyleExposureListener48(this));
		}
		return true;
	}

	@Override
	public final void applyTheme()
	{
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, 0));
		// The title uses palette index 2 and the description index 3. The ad icon is tinted with
		// index 3 of whichever palette the night mode flag selects.
		titleView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		descriptionView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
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
		// Reports once per ad item, because the flag is stored on the item itself.
		if (adItem != null && !adItem.exposed) {
			AdExposureTracker.getInstance().reportExposure(adItem);
			adItem.exposed = true;
		}
	}
}
