/*
 * Renders a bordered card with a cover thumbnail and three tappable text rows, each filled from
 * the sub-style at the same index of an MBookStoreStyle. initViews looks up the views and
 * registers each row's parent view as a click target. bindData resets all three rows, then fills
 * those that have a sub-style, loading the cover and any flag icons through ImageLoader.
 * handleClick maps the tapped parent back to its row index and opens that sub-style. applyTheme
 * builds the border drawable once, then reapplies the stroke, padding, text colors and dividers on
 * each call.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

public class BookStoreStyle_40_Fragment extends BookStoreStyleBaseFragment {

	private RelativeLayout container;
	private AutoNightImageView thumbImage;
    private AutoNightTextView msg1Text;
    private AutoNightImageView newFlag1Image;
    private AutoNightTextView msg2Text;
    private AutoNightImageView newFlag2Image;
    private AutoNightTextView msg3Text;
    private AutoNightImageView newFlag3Image;
    
    private View line1;
    private View line2;
    
    /**
     * Created on the first applyTheme and reused afterwards; only its stroke is reset on later
     * passes, so its width and color follow the current skin.
     */
    private GradientDrawable strokeDrawable;

	public BookStoreStyle_40_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public BookStoreStyle_40_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_40_Fragment(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		container = (RelativeLayout) findViewById(R.id.container);
		thumbImage = (AutoNightImageView) findViewById(R.id.thumb_iv);
		thumbImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookbar_pic_def,0));
		// Each row registers its parent view, not the text view, as the click target, and
		// handleClick compares against those same parent objects, so each text view must sit
		// inside its own clickable parent.
		msg1Text = (AutoNightTextView) findViewById(R.id.msg1_tv);
		newFlag1Image = (AutoNightImageView) findViewById(R.id.newflag1_iv);
		((View)msg1Text.getParent()).setOnClickListener(this);
		msg2Text = (AutoNightTextView) findViewById(R.id.msg2_tv);
		newFlag2Image = (AutoNightImageView) findViewById(R.id.newflag2_iv);
		((View)msg2Text.getParent()).setOnClickListener(this);
		msg3Text = (AutoNightTextView) findViewById(R.id.msg3_tv);
		newFlag3Image = (AutoNightImageView) findViewById(R.id.newflag3_iv);
		((View)msg3Text.getParent()).setOnClickListener(this);
		
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		super.initViews();
	}
	
	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		MBookStoreStyle style = (MBookStoreStyle) data;
		// The cover is only reloaded for a non-empty URL; with an empty one the thumbnail keeps
		// whatever it showed before, starting with the placeholder set in initViews.
		if (StringUtils2.isNotEmpty(style.coverUrl)) {
			// The URL reaches ImageLoader through the view's tag_first tag rather than as a call
			// argument.
			thumbImage.setTag(R.id.tag_first, style.coverUrl);
			ImageLoader.getInstance().loadImage(thumbImage, false);
		}
		// Rows are filled by index. When there are fewer than three sub-styles, the rows left over
		// are cleared of their previous text and flag state.
		msg1Text.setText("");
		newFlag1Image.setVisibility(View.GONE);
		msg2Text.setText("");
		newFlag2Image.setVisibility(View.GONE);
		msg3Text.setText("");
		newFlag3Image.setVisibility(View.GONE);
		// Example: with two sub-styles, rows 1 and 2 take indexes 0 and 1, and row 3 stays blank
		// with its flag hidden by the reset above.
		if (style.subStyles.size() > 0) {
			MBookStoreStyle substyle = style.subStyles.get(0);
			msg1Text.setText(substyle.title);
			if (StringUtils2.isNotEmpty(substyle.flagUrl)) {
				newFlag1Image.setVisibility(View.VISIBLE);
				newFlag1Image.setTag(R.id.tag_first,substyle.flagUrl);
				newFlag1Image.setTag(R.id.tag_nine,320);
				ImageLoader.getInstance().loadImage(newFlag1Image, false);
			} else {
				newFlag1Image.setVisibility(View.GONE);
			}
			
		}
		if (style.subStyles.size() > 1) {
			MBookStoreStyle substyle = style.subStyles.get(1);
			msg2Text.setText(substyle.title);
			if (StringUtils2.isNotEmpty(substyle.flagUrl)) {
				newFlag2Image.setVisibility(View.VISIBLE);
				newFlag2Image.setTag(R.id.tag_first,substyle.flagUrl);
				newFlag2Image.setTag(R.id.tag_nine,320);
				ImageLoader.getInstance().loadImage(newFlag2Image, false);
			} else {
				newFlag2Image.setVisibility(View.GONE);
			}
			
		}
		if (style.subStyles.size() > 2) {
			MBookStoreStyle substyle = style.subStyles.get(2);
			msg3Text.setText(substyle.title);
			if (StringUtils2.isNotEmpty(substyle.flagUrl)) {
				newFlag3Image.setVisibility(View.VISIBLE);
				newFlag3Image.setTag(R.id.tag_first,substyle.flagUrl);
				newFlag3Image.setTag(R.id.tag_nine,320);
				ImageLoader.getInstance().loadImage(newFlag3Image, false);
			} else {
				newFlag3Image.setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	public final boolean handleClick(View v) {
		// A row with no sub-style at its index is left unhandled.
		MBookStoreStyle style = (MBookStoreStyle) boundData;
		// Views are matched by identity against the parents registered in initViews; the size
		// check short-circuits, so openItem is never called with an out-of-range index.
		if (v == msg1Text.getParent()) {
			return style.subStyles.size() > 0 && openItem(style.subStyles.get(0));
		} else if (v == msg2Text.getParent()) {
			return style.subStyles.size() > 1 && openItem(style.subStyles.get(1));
		} else if (v == msg3Text.getParent()) {
			return style.subStyles.size() > 2 && openItem(style.subStyles.get(2));
		}
		// Any view other than the three row parents, such as the cover, is not treated as a row
		// click.
		return false;
	}
	

	@Override
	public final void applyTheme() {
		if (strokeDrawable == null) {
			strokeDrawable = new GradientDrawable();
			strokeDrawable.setColor(Color.TRANSPARENT);
			strokeDrawable.setShape(GradientDrawable.RECTANGLE);
		}
		// The border is 0.5 dp wide, in day skin slot 3 passed through applyAlpha with 30; this
		// card uses the day palette for the border in both modes.
		strokeDrawable.setStroke(AppUtils.dpToPx(0.5f), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 30));
		container.setBackgroundDrawable(strokeDrawable);
		
		int padding = AppUtils.dpToPx(8f);
		// 8 dp inner padding on every side, set after the background, keeps the rows clear of the
		// stroke.
		container.setPadding(padding, padding, padding, padding);
		
		// All three rows share skin slot 2, with one color from the day palette and one from the
		// night palette.
		msg1Text.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		msg2Text.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		msg3Text.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		
		// Divider drawables are fetched again on each theme pass so the lines follow a skin
		// change.
		line1.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider,0));
		line2.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider,0));
		super.applyTheme();
	}
	
}
