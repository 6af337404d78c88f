/*
 * After inflation the base calls initViews, which makes the row its own click listener and then
 * calls refresh. Subclasses override these hooks. onClick forwards every tap to handleClick and
 * ignores the result. The static helpers build label backgrounds for rows.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.theme.AppUtils;

/**
 * One row of the book bar's lists and of the search results: a view inflated from its layout that
 * shows one item. Subclasses look up their views in initViews, fill them in bindData, re-colour
 * them in refresh and answer taps in handleClick. generation tells the list whether the row was
 * themed for the current skin.
 */
public class BookBarStyleBaseFragment extends LinearLayout implements View.OnClickListener {
	public int generation = -1;
	/** The item given to the last bindData. */
	public Object boundData;

	public BookBarStyleBaseFragment(Context context) {
		super(context);
	}

	public BookBarStyleBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the children exist, so initViews can find them.
		initViews();
	}

	/** Looks up the row's views once after inflation. Subclasses call it last. */
	public void initViews() {
		setOnClickListener(this);
		// Called here so that a subclass's refresh runs after its fields are set. A subclass that
		// called super first would refresh with null views.
		refresh();
	}

	public void bindData(Object data, int position) {
		boundData = data;
	}

	/** Re-reads colours and drawables from the skin. */
	public void refresh() {
	}

	/** Answers a tap on the row or one of its views; true when it was used. */
	public boolean handleClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The boolean is dropped, so an unused tap simply does nothing.
		handleClick(v);
	}

	/**
	 * The background of a type label: type 0 a rounded outline in the colour, any other type
	 * filled with it.
	 */
	public static Drawable createLabelBackground(int type, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(AppUtils.dpToPx(2.0F));
		if (type == 0) {
			// Colour 0 is fully transparent, leaving only the 1dp outline. With red, type 0 gives
			// a red frame and type 1 a red block, both with 2dp corners.
			drawable.setColor(0);
			drawable.setStroke(AppUtils.dpToPx(1.0F), color);
		} else {
			drawable.setColor(color);
		}
		return drawable;
	}

	/** The name some screens make a label background with. */
	public static Drawable createStyleBackground(int type, int color) {
		return createLabelBackground(type, color);
	}
}
