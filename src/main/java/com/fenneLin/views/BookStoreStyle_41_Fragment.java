/*
 * Shows a single headline item: a thumbnail with an optional rank badge, plus one aligned text
 * block filled from the first sub-style of an MBookStoreStyle. initViews finds the views, attaches
 * a ShareButtonClickListener to the thumbnail and sizes the thumbnail once. bindData fills the
 * header, badge, cover and text, and keeps the item's title, link and cover URL in fields.
 * handleClick opens the first sub-style, and applyTheme recolors the text, badge background and
 * rank icon.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

public class BookStoreStyle_41_Fragment extends BookStoreStyleBaseFragment{

	AutoNightImageView thumbImage;
    private AlignedTextView msgText;
    private AutoNightTextView hotRankText;
    private RelativeLayout rankLayout;
    private ImageView rankImage;

    /**
     * Kept from the last bind: thumbUrl changes only when the new cover URL is non-empty, and
     * itemTitle and itemLink only when at least one sub-style exists.
     */
    String itemTitle, itemLink, thumbUrl;
	
	private int thumbWidth, thumbHeight;
	/**
	 * Makes the thumbnail sizing in initViews run once per instance, even if initViews is called
	 * again.
	 */
	private boolean firstLoad = true;
	
	public BookStoreStyle_41_Fragment(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BookStoreStyle_41_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_41_Fragment(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		thumbImage = (AutoNightImageView) findViewById(R.id.thumb_iv);
		thumbImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookbar_pic_def,0));
		msgText = (AlignedTextView) findViewById(R.id.msg_tv);
		hotRankText = (AutoNightTextView) findViewById(R.id.hot_rank);
		rankLayout = (RelativeLayout) findViewById(R.id.rank_ll);
		rankImage = (ImageView) findViewById(R.id.rank_iv);
		
		thumbImage.setOnClickListener(new ShareButtonClickListener(this));
		
		super.initViews();
		
		if (firstLoad) {
			firstLoad = false;
			// The box is 90 dp wide and two thirds as tall, a 3:2 shape; at 3 px per dp that is
			// 270 by 180 px, with the int cast dropping any fraction. Sizing is skipped if dpToPx
			// yields zero or less.
			thumbWidth = AppUtils.dpToPx(90f);
			if (thumbWidth > 0) {
				thumbHeight = (int) (thumbWidth * (2f / 3));
				thumbImage.getLayoutParams().width = thumbWidth;
				thumbImage.getLayoutParams().height = thumbHeight;
			}
		}
	}
	
	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		MBookStoreStyle style = (MBookStoreStyle) data;
		bindHeader(style.header);
		// A null or empty rankText hides the whole badge and clears its text, so a reused view
		// shows no rank from an earlier bind.
		if (TextUtils.isEmpty(style.rankText)) {
			rankLayout.setVisibility(View.GONE);
			hotRankText.setText("");
		} else {
			rankLayout.setVisibility(View.VISIBLE);
			hotRankText.setText(style.rankText);
		}
		if (StringUtils2.isNotEmpty(style.coverUrl)) {
			thumbUrl = style.coverUrl;
			thumbImage.setTag(R.id.tag_first, style.coverUrl);
			ImageLoader.getInstance().loadImage(thumbImage, false);
		}
		if (style.subStyles.size() > 0) {
			MBookStoreStyle substyle = style.subStyles.get(0);
			itemLink = substyle.link;
			this.itemTitle = substyle.title;
			msgText.setContent(this.itemTitle);
		}
	}
	
	OnLoadListener loadListener = new RankDataListener(this);

	@Override
	public final boolean handleClick(View v) {
		MBookStoreStyle style = (MBookStoreStyle) boundData;
		// This reads index 0 directly, unlike the guarded read in bindData, so it relies on at
		// least one sub-style being bound.
		return openItem(style.subStyles.get(0));
	}

	@Override
	public final void applyTheme() {
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider,0));
		msgText.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		// Only the badge background switches explicitly on Config.ReaderSec.iNightmode, taking
		// slot 4 from the night or day palette after applyAlpha with 85.
		if (Config.ReaderSec.iNightmode)
			rankLayout.setBackgroundColor(AppUtils.applyAlpha(SkinManager.getInstance().nightColors[4].iValue, 85));
		else 
			rankLayout.setBackgroundColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[4].iValue, 85));
		hotRankText.setThemeColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
		
		// The rank icon is tinted with day slot 0 in both modes.
		rankImage.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.hbjb, SkinManager.getInstance().dayColors[0].iValue));
		
		super.applyTheme();
	}
}
