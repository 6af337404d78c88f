/*
 * Shows a bordered card for one MBookStoreStyle taken as a whole rather than through its
 * sub-styles: cover, colored type label, title, description, and comment and vote counts. bindData
 * fills these and colors the label by style.type. handleClick opens the style itself. applyTheme
 * builds the border once, then restyles the texts, divider and count icons on each call. Only the
 * container is registered for clicks in initViews.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

public class BookStoreStyle_45_Fragment extends BookStoreStyleBaseFragment {

	private LinearLayout container;
	private AutoNightImageView thumbImage;
    private TextView typeLabel;
    private AutoNightTextView titleText;
    private AlignedTextView descText;
    private View divider;
    private AutoNightTextView commentCountText;
    private AutoNightTextView voteCountText;
    
    private GradientDrawable strokeDrawable;

	public BookStoreStyle_45_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public BookStoreStyle_45_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_45_Fragment(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		container.setOnClickListener(this);
		thumbImage = (AutoNightImageView) findViewById(R.id.thumb_iv);
		thumbImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookbar_pic_def,0));
		// A plain TextView whose colors are set only in bindData, always from the day palette.
		typeLabel = (TextView) findViewById(R.id.type_altv);
		titleText = (AutoNightTextView) findViewById(R.id.title_tv);
		descText = (AlignedTextView) findViewById(R.id.desc_tv);
		descText.setLineSpacingPx(AppUtils.dpToPx(2));
		descText.setIndentPx(0);
		
		divider = findViewById(R.id.line);
		commentCountText = (AutoNightTextView) findViewById(R.id.comment_count_atntv);
		voteCountText = (AutoNightTextView) findViewById(R.id.vote_count_atntv);
		
		super.initViews();
	}
	
	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		MBookStoreStyle style = (MBookStoreStyle) data;
		if (StringUtils2.isNotEmpty(style.coverUrl)) {
			thumbImage.setTag(R.id.tag_first, style.coverUrl);
			ImageLoader.getInstance().loadImage(thumbImage, false);
		}
		// The type picks a day skin slot: 2→20, 3→16, 4→18, 5→17, 6→15, 7→19, 8→24, 9→28, and any
		// other type falls back to 16, the same as type 3. For example, type 4 gives slot 18, used
		// for both the label text and its background.
		int color = SkinManager.getInstance().dayColors[16].iValue;
		if (style.type == 2) {
			color = SkinManager.getInstance().dayColors[20].iValue;
		} else if (style.type == 3) {
			color = SkinManager.getInstance().dayColors[16].iValue;
		} else if (style.type == 4) {
			color = SkinManager.getInstance().dayColors[18].iValue;
		} else if (style.type == 5) {
			color = SkinManager.getInstance().dayColors[17].iValue;
		} else if (style.type == 6) {
			color = SkinManager.getInstance().dayColors[15].iValue;
		} else if (style.type == 7) {
			color = SkinManager.getInstance().dayColors[19].iValue;
		} else if (style.type == 8) {
			color = SkinManager.getInstance().dayColors[24].iValue;
		} else if (style.type == 9) {
			color = SkinManager.getInstance().dayColors[28].iValue;
		}
		typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createLabelBackground(0, color));
		typeLabel.setTextColor(color);
		typeLabel.setText(style.typeName);

		titleText.setText(style.title);
		descText.setContent(style.description);
		
		// Concatenating with "" turns each count into text, e.g. 12 becomes "12", so the
		// CharSequence overload of setText is used.
		commentCountText.setText(style.commentCount + "");
		voteCountText.setText(style.voteCount + "");
	}
	
	@Override
	public final boolean handleClick(View v) {
		MBookStoreStyle style = (MBookStoreStyle) boundData;
		// Opens the bound style itself rather than a sub-style, so this card needs no sub-style
		// list.
		return openItem(style);
	}
	

	@Override
	public final void applyTheme() {
		
		// Created on the first theme pass and reused; only the stroke is reset afterwards.
		if (strokeDrawable == null) {
			strokeDrawable = new GradientDrawable();
			strokeDrawable.setColor(Color.TRANSPARENT);
			strokeDrawable.setShape(GradientDrawable.RECTANGLE);
		}
		// The border is 0.5 dp in day slot 3 with applyAlpha 30, in both modes.
		strokeDrawable.setStroke(AppUtils.dpToPx(0.5f), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 30));
		container.setBackgroundDrawable(strokeDrawable);
		
		int padding = AppUtils.dpToPx(8f);
		container.setPadding(padding, padding, padding, padding);
		
		
		titleText.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		descText.setThemeColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		
		divider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider,0));
		
		// Both counts use slot 3 passed through applyAlpha with 50, one value from the day palette
		// and one from the night palette.
		commentCountText.setTextColors(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue,50), AppUtils.applyAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
		voteCountText.setTextColors(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue,50), AppUtils.applyAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
		
		// The comment and vote icons are placed on the left of their counts at intrinsic size and
		// refetched on each theme pass.
		commentCountText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable2(R.drawable.pic_comment), null, null, null);
		voteCountText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable2(R.drawable.pic_good), null, null, null);
		
		super.applyTheme();
	}
}
