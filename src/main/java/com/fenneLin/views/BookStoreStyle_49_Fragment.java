/*
 * Shows a book entry with its cover, title, status, author, description, a dynamic line, an
 * optional flag icon and an optional recommend word. bindData prefers custom title, description
 * and cover over the defaults, and colours the dynamic line by its type. handleClick opens a
 * category detail screen from the dynamic line only for type 4 with a positive subject id.
 * applyTheme sets the palette colours and builds a thin bar drawn after the status text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import common.util.text.strings.StringUtils2;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * 书城Item样式：封面、书名、状态、作者、简介
 */

public class BookStoreStyle_49_Fragment extends BookStoreStyleBaseFragment
{
	private AutoNightImageView thumbView;
	private AutoNightTextView titleView;
	private AutoNightTextView statusView;
	private AutoNightTextView authorView;
	private AlignedTextView descView;
	private AutoNightTextView dynamicView;
	private TextView recommendView;
	private AutoNightImageView flagView;
	
	public BookStoreStyle_49_Fragment(Context context)
	{
		super(context);
	}
	
	public BookStoreStyle_49_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BookStoreStyle_49_Fragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void initViews()
	{
		thumbView    = findViewById(R.id.thumb_iv);
		thumbView.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, 0));
		titleView    = findViewById(R.id.title_tv);
		flagView     = findViewById(R.id.flag_iv);
		statusView   = findViewById(R.id.status_tv);
		authorView   = findViewById(R.id.author_tv);
		descView     = findViewById(R.id.desc_tv);
		descView.setLineGap(AppUtils.dpToPx(2.0F));
		descView.setIndent(0);
		dynamicView  = findViewById(R.id.dynamic_tv);
		// Registers this item as the dynamic line's click listener. handleClick tells that view
		// apart from others by identity.
		dynamicView.setOnClickListener(this);
		recommendView = findViewById(R.id.recommendTv);
		super.initViews();
	}

	@Override
	public final void bindData(Object data, int position)
	{
		super.bindData(data, position);
		MBookStoreStyle bi = (MBookStoreStyle)data;
		setDividerType(bi.dividerType);
		// Custom text wins when it is neither null nor empty; otherwise the default is shown. The
		// description below follows the same rule.
		if (StringUtils2.isNotEmpty(bi.customTitle))
			titleView.setText(bi.customTitle);
		else
		titleView.setText(bi.title);
		statusView.setText(bi.serialStatus);
		authorView.setText(bi.author);
		if (StringUtils2.isNotEmpty(bi.customDesc))
			descView.setContentText(bi.customDesc);
		else
		descView.setContentText(bi.intro);
		if(StringUtils2.isNotEmpty(bi.dynamicText))
		{
			dynamicView.setText(bi.dynamicText);
			// Type 6 uses palette index 4 and is never clickable. Type 4 uses day index 3 with
			// night index 10, and is clickable only with a positive subject id. Any other type
			// uses index 3 and is not clickable.
			if (bi.dynamicType == 6){
				dynamicView.setDayNightColors(SkinManager.getInstance().dayColors[4], SkinManager.getInstance().nightColors[4]);
				dynamicView.setClickable(false);
			} else if (bi.dynamicType == 4){
				dynamicView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[10]);
				dynamicView.setClickable(bi.subjectId > 0);
			} else {
				dynamicView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
				dynamicView.setClickable(false);
			}
		}
		else
		dynamicView.setText("");
		// Checked by length rather than with StringUtils2, with the same outcome: a null or empty
		// custom cover falls back to coverUrl.
		if (bi.customCover != null && bi.customCover.length() > 0) {
			thumbView.setTag(R.id.tag_first, bi.customCover);
		} else {
			thumbView.setTag(R.id.tag_first, bi.coverUrl);
		}
		ImageLoader.getInstance().loadImage(thumbView, false);
		
		if (StringUtils2.isNotEmpty(bi.flagUrl)){
			flagView.setVisibility(View.VISIBLE);
			flagView.setTag(R.id.tag_first, bi.flagUrl);
			flagView.setTag(R.id.tag_nine,Integer.valueOf(320));
			ImageLoader.getInstance().loadImage(flagView, false);
		} else {
			// INVISIBLE rather than GONE, so the flag, like the recommend word below, keeps its
			// space and the layout does not shift between items.
			flagView.setVisibility(View.INVISIBLE);
		}
		if(StringUtils2.isNotEmpty(bi.recommendWord))
		{
			recommendView.setVisibility(VISIBLE);
			recommendView.setText(bi.recommendWord);
		}
		else
		{
			recommendView.setVisibility(INVISIBLE);
		}
	}

	@Override
	public final boolean handleClick(View view)
	{
		if(view == dynamicView)
		{
			MBookStoreStyle bi = (MBookStoreStyle)boundData;
			// Only type 4 with a positive subject id opens the category detail. Everything else
			// falls through to the base handler.
			if(bi.dynamicType == 4 && bi.subjectId > 0)
			{
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				// The detail screen receives the subject id, and the dynamic text as the category
				// name.
				intent.putExtra("key_category_subject_id", bi.subjectId);
				intent.putExtra("key_category_name", bi.dynamicText);
				ActivityStackManager.getInstance();
			    ActivityStackManager.startTopActivity(intent);
				return true;
			}
		}
		return super.handleClick(view);
	}

	@Override
	public final void applyTheme()
	{
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, 0));
		titleView.setDayNightColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		statusView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		authorView.setDayNightColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		descView.setThemeColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		GradientDrawable gradientDrawable = new GradientDrawable();
		// The bar colour comes from the day palette in both modes, with applyAlpha(…, 80) applied
		// to it.
		gradientDrawable.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
		// The bar is 1dp wide and a little shorter than the status text. With a 42-pixel text size
		// and dpToPx(2) of 6, it is 36 pixels tall.
		gradientDrawable.setSize(AppUtils.dpToPx(1.0F), (int)statusView.getTextSize() - AppUtils.dpToPx(2.0F));
		// Set as the right compound drawable, so the bar follows the status text.
		statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, gradientDrawable, null);
		// The recommend badge also uses only the day palette: index 4 tints its background and
		// index 5 colours its text.
		recommendView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[4].iValue));
		recommendView.setTextColor(SkinManager.getInstance().dayColors[5].iValue);
		super.applyTheme();
	}
}
