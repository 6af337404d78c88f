/*
 * Shows a card with a cover, a title line with an optional flag icon, and a description. The title
 * and flag come from the first sub-style, and the description text is the title of the second.
 * bindData fills the views and then calls applyLayout, which picks backgrounds and padding from
 * the inherited embedded flag; applyTheme recolors text and divider and then calls applyLayout
 * too. A tap on the container goes to handleClick, which opens the first sub-style.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import common.util.text.strings.StringUtils2;

/**
 * 单封面+单标题+单描述
 *
 */
public class BookStoreStyle_42_Fragment extends BookStoreStyleBaseFragment {

	private LinearLayout container;
	private LinearLayout pushContainer;
	private AutoNightImageView thumbImage;
    private AutoNightTextView titleText;
    private AutoNightImageView newFlagImage;
    private AlignedTextView descText;
    
    private View divider;
    
    /**
     * Built lazily the first time applyLayout runs unembedded, then reused with a refreshed
     * stroke.
     */
    private GradientDrawable strokeDrawable;

	public BookStoreStyle_42_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public BookStoreStyle_42_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_42_Fragment(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		pushContainer = (LinearLayout) findViewById(R.id.push_container);
		// The container is the only view registered for clicks here, so handleClick does not look
		// at which view it receives.
		container.setOnClickListener(this);
		thumbImage = (AutoNightImageView) findViewById(R.id.thumb_iv);
		thumbImage.setImageDrawable(SkinManager.getDrawable2(R.drawable.bookbar_pic_def,0));
		titleText = (AutoNightTextView) findViewById(R.id.title_tv);
		newFlagImage = (AutoNightImageView) findViewById(R.id.newflag_iv);
		descText = (AlignedTextView) findViewById(R.id.desc_tv);
		// The description gets 2 dp of extra line spacing and no first-line indent.
		descText.setLineSpacingPx(AppUtils.dpToPx(2));
		descText.setIndentPx(0);
		
		divider = findViewById(R.id.line);
		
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
		// With no sub-styles, the title and flag keep what the previous bind set; with fewer than
		// two, the description does as well.
		if (style.subStyles.size() > 0) {
			MBookStoreStyle substyle = style.subStyles.get(0);
			titleText.setText(substyle.title);
			if (StringUtils2.isNotEmpty(substyle.flagUrl)) {
				newFlagImage.setVisibility(View.VISIBLE);
				newFlagImage.setTag(R.id.tag_first,substyle.flagUrl);
				newFlagImage.setTag(R.id.tag_nine,320);
				ImageLoader.getInstance().loadImage(newFlagImage, false);
			} else {
				newFlagImage.setVisibility(View.GONE);
			}
			
		}
		if (style.subStyles.size() > 1) {
			MBookStoreStyle substyle = style.subStyles.get(1);
			// The second sub-style's title is shown as the description text.
			descText.setContent(substyle.title);
		}
		// Layout depends on embedded, so it is reapplied on every bind as well as on every theme
		// pass.
		applyLayout();
	}
	
	@Override
	public final boolean handleClick(View v) {
		MBookStoreStyle style = (MBookStoreStyle) boundData;
		// Reads index 0 without a size check, so a click needs at least one bound sub-style.
		return openItem(style.subStyles.get(0));
	}
	
	private void applyLayout() {
		int pad_l = AppUtils.dpToPx(13);
		int pad_tb = AppUtils.dpToPx(12);
		// Embedded cards use drawable backgrounds and set the outer bottom padding to 0;
		// standalone cards get the 0.5 dp stroke border with 12 dp top and bottom padding. The
		// sides are 13 dp in both cases.
		if (embedded) {
			container.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.bookshelf_topbg_msg,0));
			setPadding(pad_l, pad_tb, pad_l, 0);
			// pushContainer's background is set only in this branch; the standalone branch leaves
			// it as it was.
			pushContainer.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg,0));
		} else {
			if (strokeDrawable == null) {
				strokeDrawable = new GradientDrawable();
				strokeDrawable.setColor(Color.TRANSPARENT);
				strokeDrawable.setShape(GradientDrawable.RECTANGLE);
			}
			strokeDrawable.setStroke(AppUtils.dpToPx(0.5f), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 30));
			container.setBackgroundDrawable(strokeDrawable);
			setPadding(pad_l, pad_tb, pad_l, pad_tb);
		}
		
		// The 8 dp inner padding is applied in both branches after the container background,
		// because setting a background can replace a view's padding with the drawable's own.
		int padding = AppUtils.dpToPx(8f);
		container.setPadding(padding, padding, padding, padding);
	}

	@Override
	public final void applyTheme() {
		titleText.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		descText.setThemeColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		divider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider,0));
		super.applyTheme();
		// applyLayout runs after super.applyTheme(), so its backgrounds and padding are the last
		// ones set in a theme pass.
		applyLayout();
	}
}
