/*
 * Shows a header and one ad item with its icon, title and description, and ties clicks to an
 * exposure report. dispatchTouchEvent records where each touch lands. onDraw reports the exposure
 * through AdExposureTracker the first time the view draws with an ad, then marks the ad exposed.
 * handleClick passes the ad's id, click URL, last touch point and view size to
 * GameWebView.HandleAdClick only once that mark is set. applyTheme recolors the texts and tints
 * the ad badge for day or night.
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
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.ad.AdExposureTracker;
import com.fenneLin.config.Config;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

/**
 * 广告
 * 
 *
 */
public class BookStoreStyle_46_Fragment extends BookStoreStyleBaseFragment {

	private AutoNightRoundedImageView thumbImage;
    private AutoNightTextView titleText;
    private AutoNightTextView desText;
    private ImageView adImage;
    
    /**
     * Taken from style.adItem. A bind whose adItem is null keeps the previous ad and its texts.
     */
    AdItem adItem;
    /**
     * Last touch position in this view's own coordinates, overwritten by every event passing
     * through dispatchTouchEvent, so a click carries the point of its most recent touch event.
     */
    Point touchPoint = new Point();

    public BookStoreStyle_46_Fragment(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BookStoreStyle_46_Fragment(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_46_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        thumbImage = (AutoNightRoundedImageView) findViewById(R.id.thumb_iv);
        thumbImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookbar_pic_def,0));
        titleText = (AutoNightTextView) findViewById(R.id.title_tv);
        desText = (AutoNightTextView) findViewById(R.id.des_tv);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        super.initViews();
    }

    @Override
    public final void bindData(Object data, int position) {
        super.bindData(data, position);
        MBookStoreStyle style = (MBookStoreStyle) data;
        bindHeader(style.header);
        Object obj = style.adItem;
        // When an ad is present, its title and description are always replaced, but an empty icon
        // URL leaves the previous thumbnail in place.
        if (obj != null) {
        	adItem = (AdItem) obj;
        	if (StringUtils2.isNotEmpty(adItem.iconUrl)) {
        		thumbImage.setTag(R.id.tag_first, adItem.iconUrl);
        		ImageLoader.getInstance().loadImage(thumbImage, false);
        	}
        	titleText.setText(adItem.title);
        	desText.setText(adItem.description);
        }
    }

    @Override
    public final boolean handleClick(View v) {
    	Context context = getContext();
    	// A click before the first draw has marked the ad exposed does nothing further, and the
    	// method returns true whether or not HandleAdClick runs.
    	if (adItem != null && adItem.exposed){
    		GameWebView.HandleAdClick(context, adItem.adId, adItem.clickUrl, touchPoint.x, touchPoint.y, getWidth(), getHeight(), false, new StyleExposureListener46(this));
    	}
        return true;
    }

    @Override
    public final void applyTheme() {
        setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider,0));
        titleText.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
        desText.setThemeColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
        if(Config.ReaderSec.iNightmode){
        	// The ad badge's drawable is tinted with slot 3 of the night or day palette, chosen by
        	// Config.ReaderSec.iNightmode.
        	SkinManager.tintDrawable(adImage.getDrawable(), SkinManager.getInstance().nightColors[3].iValue);
        }else{
        	SkinManager.tintDrawable(adImage.getDrawable(), SkinManager.getInstance().dayColors[3].iValue);
        }

        super.applyTheme();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// The point is stored before the event is passed on, so it is already set when the
    	// resulting click reaches handleClick.
    	touchPoint.set((int) event.getX(), (int) event.getY());
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // report the exposure once, the first time the ad is drawn
        if (adItem != null && !adItem.exposed) {
        	AdExposureTracker.getInstance().reportExposure(adItem);
        	// Setting the mark right after reporting makes later draws skip the report, and it
        	// also lets handleClick forward clicks.
        	adItem.exposed = true;
        }
    }
}
