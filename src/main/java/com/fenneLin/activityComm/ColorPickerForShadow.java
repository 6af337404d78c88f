/*
 * Builds a grid of colour swatches in code and keeps the shared setting
 * Config.ReaderSec.iFontShadowColor in step with the swatch last tapped. Each tap writes the
 * setting, then markSelected redraws every swatch's border so the chosen one stands out. Finally
 * the open reader, if there is one, is asked to redraw its page.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

/**
 * Second tab of the font shadow settings: the shadow's colour, picked from swatches; the reader
 * shows it at once.
 */
public class ColorPickerForShadow extends BaseActivity implements View.OnClickListener {
	/**
	 * A swatch is marked only when the setting equals one of these values exactly, so a shadow
	 * colour set elsewhere to a value outside this list leaves no swatch marked.
	 */
	static final int[] COLORS = {0xFF000000, 0xFF444444, 0xFF888888, 0xFFCCCCCC, 0xFFFFFFFF, 0xFFB71C1C, 0xFFE65100,
			0xFFF9A825, 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFF00838F};
	private static final int COLUMNS = 4;
	private final View[] swatches = new View[COLORS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float d = getResources().getDisplayMetrics().density;
		// Sizes are given in dp: at a density of 2.0, a swatch is 80 px square with 16 px margins
		// and padding.
		int size = (int) (40 * d), gap = (int) (8 * d);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(gap, gap, gap, gap);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// A new row starts at every multiple of COLUMNS, so twelve colours give three rows of
			// four. Index 0 always opens a row, so row is set before it is first used.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				root.addView(row);
			}
			View v = new View(this);
			// The tag holds the index into COLORS, and onClick reads it back.
			v.setTag(Integer.valueOf(i));
			v.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(gap, gap, gap, gap);
			row.addView(v, lp);
			swatches[i] = v;
		}
		setContentView(root);
		markSelected();
	}

	private void markSelected() {
		float d = getResources().getDisplayMetrics().density;
		for (int i = 0; i < COLORS.length; i++) {
			GradientDrawable g = new GradientDrawable();
			g.setColor(COLORS[i]);
			g.setCornerRadius(4 * d);
			// Every pass makes new drawables: the selected swatch gets a 3 dp green border and the
			// others a 1 dp grey one.
			boolean on = COLORS[i] == Config.ReaderSec.iFontShadowColor;
			g.setStroke((int) ((on ? 3 : 1) * d), on ? 0xFF2E8B57 : 0xFF999999);
			swatches[i].setBackgroundDrawable(g);
		}
	}

	@Override
	public void onClick(View v) {
		Config.ReaderSec.iFontShadowColor = COLORS[(Integer) v.getTag()];
		markSelected();
		// When no reader instance exists, only the setting and the swatches change.
		TextReader reader = TextReader.getInstance();
		if (reader != null)
			TextReader.updatePageView(reader, 1);
	}
}
