/*
 * Lays out space-separated tags as rounded, bordered text chips, wrapped into horizontal rows
 * stacked vertically. setTags splits and sorts the tags and flags a rebuild. onMeasure then posts
 * a rebuild whenever that flag is set or the measured width changes. layoutTags uses the last
 * measured width to decide where each row breaks, and every chip shares one click handler.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import common.util.text.strings.StringUtils2;

import java.util.Arrays;

public class TagsLinearLayout extends LinearLayout {
	/**
	 * The right margin between chips, also counted into each chip's estimated width.
	 */
	private int tagSpacing = AppUtils.dpToPx(12.0f);
	private String[] tags;
	/**
	 * The width from the last measure pass, and the row limit used by layoutTags; it is 0 until
	 * the view is measured.
	 */
	private int lastWidth = 0;
	private View.OnClickListener tagClickHandler = new TagClickListener(this);
	private Context context;
	GradientDrawable tagBackground;
	OnTagSelectedListener tagListener;
	/**
	 * Set by setTags so the next measure rebuilds even if the width has not changed.
	 */
	boolean layoutPending;

	public TagsLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public TagsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TagsLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * 填充更新标签布局
	 */
	public final void layoutTags() {
		// removeAllViewsInLayout clears the old rows without requesting another layout while the
		// chips are rebuilt.
		this.removeAllViewsInLayout();
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams tag_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams tag_lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tag_lp2.rightMargin = tagSpacing;
		tag_lp.rightMargin = 0;
		// The first row is added empty; tags must be non-null, which onMeasure checks before
		// posting the rebuild.
		this.addView(ll, lp2);
		// Holds the running pixel width of the current row.
		int tagCount = 0;
		int textPadding = AppUtils.dpToPx(15.0f);
		int textVerticalPadding = AppUtils.dpToPx(3.0f);
		int lineInterval = AppUtils.dpToPx(8.0f);
		int textWidth, lineSpacing = 0;
		for (String tag : tags) {
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(context.getResources().getDimension(
					R.dimen.listitem_smalltext_height));
			lineSpacing = 0;
			textWidth = (int) textPaint.measureText(tag);
			textWidth += lineSpacing;
			AutoNightTextView atv = new AutoNightTextView(context);
			atv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
					.getDimension(R.dimen.listitem_smalltext_height));
			atv.setColorItems(SkinManager.getInstance().dayColors[3],
					SkinManager.getInstance().nightColors[3]);
			float radius = getResources().getDimension(
					R.dimen.bookstore_tag_height) / 2;
			// Each chip gets its own drawable; the field ends up holding the last chip's
			// background.
			tagBackground = new GradientDrawable();
			tagBackground.setShape(GradientDrawable.RECTANGLE);
			tagBackground.setCornerRadius(radius);
			tagBackground.setStroke(AppUtils.dpToPx(1.0f), AppUtils
					.applyAlpha(SkinManager.getInstance().dayColors[3].iValue,
							30));
			tagBackground.setColor(Color.TRANSPARENT);
			atv.setBackgroundDrawable(tagBackground);
			atv.setClickable(true);
			atv.setOnClickListener(tagClickHandler);
			atv.setPadding(textPadding, textVerticalPadding, textPadding,
					textVerticalPadding);
			atv.setGravity(Gravity.CENTER);
			atv.setText(tag);
			atv.setIncludeFontPadding(false);
			// The estimated chip width is text + 2 * padding + spacing. For example, 60px text
			// with 30px padding and 24px spacing gives 144.
			textWidth += textPadding * 2 + tagSpacing;
			tagCount += textWidth;
			// A chip that overflows starts a new row and resets the counter. For example, with
			// lastWidth 500, a 400px row plus a 144px chip gives 544 - 24 = 520 > 490, so a new
			// row starts.
			if (tagCount - tagSpacing > lastWidth - 10) {
				ll = new LinearLayout(context);
				// lp1 is shared by every row after the first, giving each one the same top margin.
				lp1.topMargin = lineInterval;
				addView(ll, lp1);
				ll.addView(atv, tag_lp2);
				tagCount = textWidth;
			} else {
				// A chip that fits only once its trailing spacing is dropped ends the row, so it
				// is added without a right margin.
				if (tagCount > lastWidth - 10) {
					ll.addView(atv, tag_lp);
				} else {
					ll.addView(atv, tag_lp2);
				}
			}
		}
	}

	// The posted rebuild has run, so the next measure rebuilds only on a new width.
	static void notifyLayoutDone(TagsLinearLayout layout) {
		layout.layoutPending = false;
	}

	public final void setTagListener(OnTagSelectedListener listener) {
		tagListener = listener;
	}

	public final void setTags(String tags_) {
		// Empty input hides the view and leaves the previous tags array as it was.
		if (StringUtils2.isEmpty(tags_)) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Splitting on single spaces means consecutive spaces produce empty tags.
			tags = tags_.split(" ");
			int i = 0;
			TagSortKey[] leftKeys = new TagSortKey[tags.length];
			while (i < tags.length) {
				leftKeys[i] = new TagSortKey(this, tags[i]);
				++i;
			}
			// The tags are reordered by TagSortKey's ordering, then copied back in sorted order.
			Arrays.sort(leftKeys);
			i = 0;
			while (i < leftKeys.length) {
				tags[i] = leftKeys[i].text;
				++i;
			}
			layoutPending = true;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This is (!pending && same width) || zero width. A zero width is skipped even when a
		// rebuild is pending, so the flag survives until a measure with real width.
		if (!layoutPending && lastWidth == getMeasuredWidth()
				|| getMeasuredWidth() == 0) {
			return;
		}
		lastWidth = getMeasuredWidth();
		if (tags != null) {
			// The rebuild is posted so the children are not replaced while the measure pass is
			// still running.
			post(new TagsRefreshRunnable(this));
		}
	}
}
