/*
 * Shows an ad card taken from the adItem of the bound style: a picture, a title, a description and
 * an optional icon. onDraw reports the ad as shown on its first draw and sets its exposed flag.
 * handleClick acts only once that flag is set, and passes on the last touch position that
 * dispatchTouchEvent recorded.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.ad.AdExposureTracker;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

public class BookStoreStyle_51_Fragment extends BookStoreStyleBaseFragment {


	public BookStoreStyle_51_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_51_Fragment(Context context, AttributeSet attrs,
                                      int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookStoreStyle_51_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private AutoNightImageView picView;
	private AutoNightTextView descView, titleView;
	private ImageView adIconView;
	/**
	 * Makes the picture sizing in initViews run only once per instance.
	 */
	private boolean needsLayout = true;

    private int contentWidth, contentHeight;

	@Override
	public final void initViews() {
		picView = (AutoNightImageView) findViewById(R.id.pic1);
        picView.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, new int[]{0}));
		adIconView = (ImageView) findViewById(R.id.ad_iv);
		descView = (AutoNightTextView) findViewById(R.id.des_tv);
		titleView = (AutoNightTextView) findViewById(R.id.title_tv);

		super.initViews();
		if(needsLayout){
			needsLayout = false;
			// The picture spans the screen width minus 26dp and is one fifth as tall: for example,
			// 1080 - 78 = 1002 gives 200px.
			contentWidth = AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(26);
			if(contentWidth > 0){
				contentHeight = (int) (0.2f * contentWidth);
				picView.getLayoutParams().width = contentWidth;
                picView.getLayoutParams().height = contentHeight;
			}
		}
	}

	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data,position);
		BookMeta.MBookStoreStyle rvg_meta = (BookMeta.MBookStoreStyle)data;
		bindTitle(rvg_meta.title);
		Object otherObj = rvg_meta.adItem;
		// A failed cast or any other exception while binding is swallowed, leaving the views as
		// they were.
		try{
			if(otherObj != null){
				adItem = (AdItem) otherObj;
				picView.setTag(R.id.tag_first, adItem.imageUrl);
				ImageLoader.getInstance().display(picView, false);
				descView.setText(adItem.description);
				titleView.setText(adItem.title);
				// An empty iconType hides the icon. An unrecognised non-empty value shows the icon
				// view but keeps its previous drawable.
				if(TextUtils.isEmpty(adItem.iconType)){
					adIconView.setVisibility(View.GONE);
				}else{
					adIconView.setVisibility(View.VISIBLE);
					if("activity-icon".equalsIgnoreCase(adItem.iconType)){//活动
						adIconView.setImageDrawable(SkinManager.getDrawable2(R.drawable.activity_icon_v2, new int[]{0}));
					}else if("ad-icon".equalsIgnoreCase(adItem.iconType)){//广告
						adIconView.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.ad_icon, SkinManager.getInstance().dayColors[3].iValue));
					}
				}
			}
		}catch (Exception e){

		}
	}
	
	AdItem adItem;
	/**
	 * Always returns true, so the click counts as handled even when nothing is done before
	 * exposure.
	 */
	@Override
	public final boolean handleClick(View view) {
		Context context = getContext();
		// clicks are only handled once the ad has been reported as shown
		if (adItem != null && adItem.exposed) {
			// The touch coordinates are those of the last event seen by dispatchTouchEvent,
			// relative to this view, passed along with the view's current size.
			GameWebView.HandleAdClick(context, adItem.adId, adItem.clickUrl, touchPoint.x, touchPoint.y,
					getWidth(), getHeight(), false, new StyleExposureListener51(this));
		}
		return true;
	}

    @Override
    public final void applyTheme() {
        setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[]{0}));
        titleView.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
        descView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
        super.applyTheme();
    }

	Point touchPoint = new Point();
	/**
	 * Records every touch position before the children receive the event, so handleClick has the
	 * coordinates of the tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchPoint.set((int) ev.getX(), (int) ev.getY());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// report the exposure once, on first draw
		if(adItem != null && !adItem.exposed) {
			AdExposureTracker.getInstance().reportExposure(adItem);
			adItem.exposed = true;
		}
	}
}
