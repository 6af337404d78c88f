/*
 * Shows one book as a row with its cover, title, serial status, author, intro and category.
 * bindData fills these views from a MBookStoreStyle. The title falls back to bookName when empty.
 * The cover address travels to ImageLoader in the view tag. Tapping the category text opens a
 * category detail screen when the entry has a positive subjectId. All other clicks go to the base
 * class's handleClick.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

public class BookStoreStyle_Fragment_NormalBook extends BookStoreStyleBaseFragment {
	private AutoNightImageView thumbIv;
	private AutoNightTextView titleTv;
	private AutoNightTextView authorTv;
	private AlignedTextView descTv;
	private AutoNightTextView statusTv;
	private AutoNightTextView dynamicTv;
	
	public BookStoreStyle_Fragment_NormalBook(Context context) {
		super(context);
	}

	public BookStoreStyle_Fragment_NormalBook(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_Fragment_NormalBook(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public final void initViews() {
		this.thumbIv = (AutoNightImageView) findViewById(R.id.thumb_iv);
		// The placeholder cover shows until ImageLoader replaces it.
		this.thumbIv.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, new int[]{1}));
		this.titleTv = (AutoNightTextView) findViewById(R.id.title_tv);
		this.statusTv = (AutoNightTextView) findViewById(R.id.status_tv);
		this.authorTv = (AutoNightTextView) findViewById(R.id.author_tv);
		this.descTv = (AlignedTextView) findViewById(R.id.desc_tv);
		this.dynamicTv = (AutoNightTextView)findViewById(R.id.dynamic_tv);
		// handleClick recognises this view by reference when choosing the category action.
		this.dynamicTv.setOnClickListener(this);
		super.initViews();
	}
	@Override
	public final void bindData(Object content, int pos) {
		super.bindData(content, pos);
		BookMeta.MBookStoreStyle s = (BookMeta.MBookStoreStyle)content;
		this.setDividerType(s.dividerType);
		// An empty title falls back to the book name.
		if(StringUtils2.isNotEmpty(s.title)) this.titleTv.setText(s.title);
		else this.titleTv.setText(s.bookName);
		this.statusTv.setText(s.serialStatus);
		this.authorTv.setText(s.author);
		this.descTv.setContent(s.intro);
		this.dynamicTv.setText(s.categoryName);
		// The image url wins; the cover url is used when it is null or empty. The tag must be
		// set before load(), which receives only the view.
		if (s.imageUrl != null && s.imageUrl.length() > 0) {
			this.thumbIv.setTag(R.id.tag_first, s.imageUrl);
		}
		else this.thumbIv.setTag(R.id.tag_first, s.coverUrl);
		ImageLoader.getInstance().load(this.thumbIv, false);
	}
	
	@Override
	public final boolean handleClick(View vw) {
		if(vw == this.dynamicTv) {
			// Uses the data from the last bind and assumes it is a MBookStoreStyle.
			BookMeta.MBookStoreStyle s = (BookMeta.MBookStoreStyle)this.boundData;
			// A subjectId of zero or less opens nothing here and falls through to the base
			// handling.
			if(s.subjectId > 0) {
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", s.subjectId);
				// The detail screen receives the subject id together with the category name under
				// these two keys.
				intent.putExtra("key_category_name", s.categoryName);
				ActivityStackManager.getInstance();
				ActivityStackManager.startTopActivity(intent);
				return true;
			}
		}
		return super.handleClick(vw);
	}
	@Override
	public final void applyTheme() {		
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[]{0,0}));
		this.titleTv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		this.statusTv.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		this.authorTv.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		this.descTv.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		this.dynamicTv.setTextColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
		// thin vertical separator drawn to the right of the status text
		GradientDrawable dv = new GradientDrawable();
		dv.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
		// The separator is 1dp wide and 2dp shorter than the status text. For example, a 42px text
		// size at a density of 3 gives a height of 42 − 6 = 36px.
		dv.setSize(AppUtils.dpToPx(1.0f), (int)this.statusTv.getTextSize()-AppUtils.dpToPx(2));
		this.statusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, dv, null);
		
		super.applyTheme();
	}
}
