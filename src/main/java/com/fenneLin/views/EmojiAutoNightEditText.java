/*
 * Edit box whose text and hint colours follow the skin and night mode each time it is attached.
 * setEmojiText places the cursor after the new text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

/**
 * Edit box for posts with emoji: the text and hint take the skin's day or night text colours
 * when attached, and text put in by code leaves the cursor at its end.
 */
public class EmojiAutoNightEditText extends EditText {
	public EmojiAutoNightEditText(Context context) {
		super(context);
	}

	public EmojiAutoNightEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		setText(text);
		// A null text leaves the cursor where setText put it.
		if (text != null)
			setSelection(getText().length());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SkinManager skin = SkinManager.getInstance();
		// Without a skin, the colours from the layout stay.
		if (skin == null)
			return;
		// Read once per attach, so a mode change while attached shows only after reattaching.
		boolean night = Config.ReaderSec.iNightmode;
		setTextColor(night ? skin.nightColors[2].iValue : skin.dayColors[2].iValue);
		setHintTextColor(night ? skin.nightColors[3].iValue : skin.dayColors[3].iValue);
	}
}
