/*
 * Abstract base of settings rows. It builds the header line and a hidden body in code, and
 * subclasses fill body. The title takes all the width the summary leaves, through weight 1. Title
 * and summary get day and night colours from the skin when one exists; toggleExpand only flips the
 * body's visibility.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * A settings row: a header (R.id.header) with the title (R.id.title) and the summary
 * (R.id.summary), over a body that toggleExpand opens and closes.
 */
abstract class SetupRowView extends LinearLayout {
	final AutoNightTextView titleView;
	final AutoNightTextView summaryView;
	final LinearLayout body;

	SetupRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = AppUtils.dpToPx(15.0F);
		LinearLayout header = new LinearLayout(context);
		// Ids from R let other code find these parts with findViewById.
		header.setId(R.id.header);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(pad, pad, pad, pad);
		titleView = new AutoNightTextView(context);
		titleView.setId(R.id.title);
		titleView.setTextSize(16.0F);
		// Width 0 with weight 1: the title takes whatever width the summary leaves.
		header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		summaryView = new AutoNightTextView(context);
		summaryView.setId(R.id.summary);
		summaryView.setTextSize(14.0F);
		header.addView(summaryView);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		body = new LinearLayout(context);
		// The body starts closed; toggleExpand shows it.
		body.setVisibility(View.GONE);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		SkinManager skin = SkinManager.getInstance();
		// Without a skin, the texts are left uncoloured here.
		if (skin != null) {
			titleView.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			summaryView.setTextColors(skin.dayColors[3], skin.nightColors[3]);
		}
	}

	/** Opens the body, or closes it when open. */
	public void toggleExpand() {
		body.setVisibility(body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
