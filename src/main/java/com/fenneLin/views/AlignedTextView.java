/*
 * The view keeps its own copy of the text in content and rebuilds what it shows in showContent,
 * adding spans for the first-line indent, the highlight range and web-address links only when one
 * is needed. Every setter that changes one of those inputs calls showContent, except between
 * beginSetup and endSetup, where the rebuild waits until endSetup. The many same-argument methods
 * all lead to initStyle, setAlignMode, setAlignedText, setColor or setTextColors. Skin colours are
 * read again on attach, and the expand state is held in expanded and collapsedLines.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.AppUtils;

import java.util.regex.Matcher;

/**
 * Text view for titles and descriptions: left-aligned text is justified to both edges, or the
 * text is centred. It can indent the first line, highlight a range in a second colour, follow
 * day/night skin colours, show a dot indicator or a picture before the text, expand a
 * clipped description on tap, and pass taps on web addresses in the text to a
 * StyleActionListener.
 */
public class AlignedTextView extends TextView {
	/** Left, justified to both edges. */
	public static final int ALIGN_JUSTIFY = 0;
	/** Centred horizontally and vertically. */
	public static final int ALIGN_CENTER = 2;
	/** Centred horizontally, from the top. */
	public static final int ALIGN_CENTER_TOP = 4;

	/**
	 * The unstyled source text; getText() holds the spanned copy built from it, so a change has to
	 * go through content and showContent to keep the spans.
	 */
	private String content = "";
	private int indentPx;
	private int highlightColor = 0xFF3F93E6;
	/**
	 * -1 at both ends means no highlight; showContent needs start ≥ 0 and end > start.
	 */
	private int highlightStart = -1;
	private int highlightEnd = -1;
	/**
	 * While non-null, onAttachedToWindow picks the colour from these wrappers again; setColor sets
	 * them to null to stop that.
	 */
	private DataMeta.MWrapInt dayItem;
	private DataMeta.MWrapInt nightItem;
	private boolean expandable;
	private boolean expanded;
	/**
	 * The line limit restored on collapse; performClick overwrites it with getMaxLines() each time
	 * the view expands.
	 */
	private int collapsedLines = 3;
	private boolean settingUp;
	private StyleActionListener actionListener;

	public AlignedTextView(Context context) {
		super(context);
	}

	public AlignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Default title style: one line, cut with an ellipsis, justified, no indent or highlight. */
	public void initStyle() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		// Only the fields are cleared here; the text is not rebuilt, so the old spans stay on
		// screen until the next call that runs showContent.
		indentPx = 0;
		highlightStart = highlightEnd = -1;
		setAlignMode(ALIGN_JUSTIFY);
	}

	public void initTitleStyle() {
		initStyle();
	}

	public void applyTitleStyle() {
		initStyle();
	}

	public void applyDefaultStyle() {
		initStyle();
	}

	public void applyStyle() {
		initStyle();
	}

	public void applyStyle(int alignMode) {
		initStyle();
		setAlignMode(alignMode);
	}

	public void init() {
		initStyle();
	}

	public void initDefaults() {
		initStyle();
	}

	public void resetStyle() {
		initStyle();
	}

	public void reset() {
		initStyle();
	}

	/** Style 1 is bold; align is an alignment mode. */
	public void setTextStyle(int style, int align) {
		// Any style other than 1 gives normal weight.
		setTypeface(null, style == 1 ? Typeface.BOLD : Typeface.NORMAL);
		setAlignMode(align);
	}

	public void setAlignMode(int mode) {
		// Unknown modes, ALIGN_JUSTIFY included, fall to the left-aligned default.
		switch (mode) {
		case ALIGN_CENTER:
			setGravity(Gravity.CENTER);
			break;
		case ALIGN_CENTER_TOP:
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			break;
		default:
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		}
		// Justification exists only from API 26; below that, ALIGN_JUSTIFY shows as plain
		// left-aligned text. The other modes switch it off, so centred text is not stretched.
		if (Build.VERSION.SDK_INT >= 26)
			setJustificationMode(mode == ALIGN_JUSTIFY ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
	}

	public void setAlign(int mode) {
		setAlignMode(mode);
	}

	public void setAlignment(int mode) {
		setAlignMode(mode);
	}

	public void setMode(int mode) {
		setAlignMode(mode);
	}

	/** Between beginSetup and endSetup the text is not laid out again on each change. */
	public void beginSetup() {
		settingUp = true;
	}

	public void endSetup() {
		// Cleared before showContent, which would otherwise return at once.
		settingUp = false;
		showContent();
	}

	public void setAlignedText(String text) {
		// null becomes "", so showContent and the link matcher always get a string.
		content = text == null ? "" : text;
		// A new text drops the old range, because its positions may not fit the new text.
		highlightStart = highlightEnd = -1;
		showContent();
	}

	public void setContent(String text) {
		setAlignedText(text);
	}

	public void setDisplayText(String text) {
		setAlignedText(text);
	}

	public void setTitleText(String text) {
		setAlignedText(text);
	}

	public void setTextContent(String text) {
		setAlignedText(text);
	}

	public void setTitle(String text) {
		setAlignedText(text);
	}

	public void setContentText(String text) {
		setAlignedText(text);
	}

	public String getContent() {
		return getText().toString();
	}

	public void clearText() {
		setAlignedText("");
	}

	public void resetContent() {
		setAlignedText("");
	}

	/** Forgets what a reused view showed before: highlight, picture and the expanded state. */
	public void resetLayout() {
		highlightStart = highlightEnd = -1;
		setCompoundDrawables(null, null, null, null);
		// Only an expanded view is collapsed; collapsedLines holds the limit it had before it
		// expanded.
		if (expandable && expanded) {
			expanded = false;
			setMaxLines(collapsedLines);
		}
		// Like initStyle, this does not rebuild the text, so the highlight span stays on screen
		// until showContent runs again.
		requestLayout();
	}

	public void setIndentPx(int px) {
		indentPx = px;
		showContent();
	}

	public void setIndent(int px) {
		setIndentPx(px);
	}

	public void setParagraphIndent(int px) {
		setIndentPx(px);
	}

	public void setLineGap(int px) {
		// The pixels are added to each line's height; the multiplier 1.0 keeps the font's own
		// spacing.
		setLineSpacing(px, 1.0F);
	}

	public void setLineSpacingPx(int px) {
		setLineSpacing(px, 1.0F);
	}

	public void setLineLimit(int lines) {
		// Single-line mode, which initStyle turns on, must be off for more than one line to show.
		setSingleLine(false);
		setMaxLines(lines);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setMaxLineCount(int lines) {
		setLineLimit(lines);
	}

	public void setTextSizeUnit(int unit, float size) {
		setTextSize(unit, size);
	}

	/** A fixed colour; skin colours set before are dropped. */
	public void setColor(int color) {
		// Clearing the wrappers keeps onAttachedToWindow from putting a skin colour back over this
		// one.
		dayItem = null;
		nightItem = null;
		setTextColor(color);
	}

	public void setTextColorValue(int color) {
		setColor(color);
	}

	public void setTitleColor(int color) {
		setColor(color);
	}

	public void setContentColor(int color) {
		setColor(color);
	}

	public void setAlignedTextColor(int color) {
		setColor(color);
	}

	public void applyTextColor(int color) {
		setColor(color);
	}

	public void setDisplayColor(int color) {
		setColor(color);
	}

	/** Day and night skin colours, chosen after Config.ReaderSec.iNightmode. */
	public void setTextColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		dayItem = day;
		nightItem = night;
		// The colour is picked now and again on attach; a mode change while the view is attached
		// needs another call or another attach.
		setTextColor(Config.ReaderSec.iNightmode ? night.iValue : day.iValue);
	}

	public void setColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setDayNightColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setThemeColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setSkinColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	/** Colour of the highlighted range. */
	public void setSubTextColor(int color) {
		highlightColor = color;
		showContent();
	}

	public void setSubTitleColor(int color) {
		setSubTextColor(color);
	}

	/** Shows the characters from start to end of the current text in the highlight colour. */
	public void setHighlightRange(int start, int end) {
		CharSequence text = getText();
		// The shown text becomes the new content, so a range can also be set after text that came
		// in through plain setText.
		content = text.toString();
		highlightStart = Math.max(0, start);
		// Example: on a 6-character text, (-2, 100) becomes 0 to 6, the whole text; an end at or
		// before the start gives no highlight.
		highlightEnd = Math.min(end, content.length());
		showContent();
	}

	/** A dot or other small drawable in front of the text. */
	public void setIndicator(Drawable indicator) {
		if (indicator != null) {
			// Without an intrinsic width the indicator is 6 dp wide, and its height falls back to
			// that width, so a plain shape drawable becomes a 6 dp square.
			int size = indicator.getIntrinsicWidth() > 0 ? indicator.getIntrinsicWidth() : AppUtils.dpToPx(6.0F);
			int height = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight() : size;
			indicator.setBounds(0, 0, size, height);
			setCompoundDrawablePadding(AppUtils.dpToPx(6.0F));
		}
		// A null indicator removes the drawable on the left; the other three sides are always
		// cleared.
		setCompoundDrawables(indicator, null, null, null);
	}

	/** Shows the picture at path in front of the text, as high as two lines. */
	public void showImage(String path) {
		// Example: a line height of 20 px gives a 40 px side, and a 300x200 bitmap is then drawn
		// 60x40, keeping its proportions.
		int side = getLineHeight() * 2;
		Bitmap bitmap = AppUtils.decodeSampledPath(path, side, side);
		// A picture that fails to decode leaves the view as it was.
		if (bitmap == null)
			return;
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		int width = bitmap.getHeight() > 0 ? side * bitmap.getWidth() / bitmap.getHeight() : side;
		d.setBounds(0, 0, width, side);
		setCompoundDrawablePadding(AppUtils.dpToPx(4.0F));
		setCompoundDrawables(d, null, null, null);
	}

	/** A tap shows all lines; the next tap clips to the lines set before. */
	public void enableExpand() {
		expandable = true;
	}

	/** Web addresses in the text become links whose taps go to the listener. */
	public void setActionListener(StyleActionListener listener) {
		actionListener = listener;
		// The movement method passes taps on the text to its link spans; it is set only while a
		// listener exists.
		setMovementMethod(listener != null ? LinkMovementMethod.getInstance() : null);
		showContent();
	}

	@Override
	public boolean performClick() {
		if (expandable) {
			if (expanded) {
				setMaxLines(collapsedLines);
			} else {
				// Saved just before the limit is lifted, so the next tap restores whatever limit
				// was in force.
				collapsedLines = getMaxLines();
				setMaxLines(Integer.MAX_VALUE);
			}
			expanded = !expanded;
		}
		// The view's click listener still runs after the toggle.
		return super.performClick();
	}

	private void showContent() {
		if (settingUp)
			return;
		boolean highlight = highlightStart >= 0 && highlightEnd > highlightStart;
		Matcher links = Patterns.WEB_URL.matcher(content);
		// find() both tests for an address and moves the matcher past the first one.
		boolean linked = actionListener != null && links.find();
		// With no indent, highlight or link, the plain string is set and no spans are built.
		if (indentPx <= 0 && !highlight && !linked) {
			setText(content);
			return;
		}
		SpannableString text = new SpannableString(content);
		if (indentPx > 0)
			text.setSpan(new LeadingMarginSpan.Standard(indentPx, 0), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (highlight)
			text.setSpan(new ForegroundColorSpan(highlightColor), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (linked) {
			// Reset because the find() above has already used up the first match.
			links.reset();
			while (links.find())
				text.setSpan(new LabelLinkSpan(actionListener, links.group()), links.start(), links.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reads the skin wrappers again, so a reused view follows a day/night or skin change made
		// while it was detached.
		if (dayItem != null)
			setTextColors(dayItem, nightItem);
	}
}
