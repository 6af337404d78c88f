/*
 * Shows a header and two aligned text blocks: the first sub-style's title as the title and the
 * second sub-style's title as the description. A tap on the view itself opens the first sub-style.
 * applyTheme sets the divider background and both text colors, then defers to the base class.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.theme.SkinManager;

public class BookStoreStyle_44_Fragment extends BookStoreStyleBaseFragment {

	private AlignedTextView titleText, descText;

	public BookStoreStyle_44_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public BookStoreStyle_44_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_44_Fragment(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		titleText = (AlignedTextView) findViewById(R.id.title_tv);
		descText = (AlignedTextView) findViewById(R.id.desc_tv);
		
		super.initViews();
	}
	
	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		MBookStoreStyle style = (MBookStoreStyle) data;
		bindHeader(style.header);
		// Requires at least two sub-styles; with fewer, get(0) or get(1) throws
		// IndexOutOfBoundsException.
		MBookStoreStyle substyle = style.subStyles.get(0);
		titleText.setContent(substyle.title);
		substyle = style.subStyles.get(1);
		descText.setContent(substyle.title);
	}
	
	@Override
	public final boolean handleClick(View v) {
		// Only a click whose view is this fragment itself counts; any child view passed in returns
		// false.
		if (v == BookStoreStyle_44_Fragment.this) {
			MBookStoreStyle style = (MBookStoreStyle) boundData;
			return openItem(style.subStyles.get(0));
		}
		return false;
	}

	@Override
	public final void applyTheme() {
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider,0));
		titleText.setThemeColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		descText.setThemeColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		super.applyTheme();
	}
}
