/*
 * Serves both as the adapter over the list of labels and as the holder of each row. The public
 * constructor makes the adapter. createHolder uses the private constructor to make one holder per
 * row, which keeps that row's TextView and shares the gallery. bindData sets the label and picks
 * its colour by comparing the row's position with the gallery's selected index.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.MyGallery;

import java.util.List;

/**
 * Page numbers of a table of contents in a gallery: each row shows its label; the page the
 * gallery has selected is drawn in the highlight colour.
 */
public final class PageNumberAdapter extends BaseOrderAdapter {
	private final MyGallery gallery;
	private TextView numberView;

	/** A holder of one row. */
	private PageNumberAdapter(MyGallery gallery) {
		// A holder has no context or list of its own; it needs only the gallery and its text view.
		super(null, null);
		this.gallery = gallery;
	}

	public PageNumberAdapter(Context context, List<String> labels, MyGallery gallery) {
		super(context, labels);
		this.gallery = gallery;
	}

	@Override
	public BaseOrderAdapter createHolder(View view) {
		PageNumberAdapter holder = new PageNumberAdapter(gallery);
		holder.numberView = (TextView) view.findViewById(R.id.text_tv);
		return holder;
	}

	@Override
	public void bindData(int position, Object item) {
		numberView.setText((String) item);
		// Palette slot 4 is used for the selected page and slot 3 for the others. The choice is
		// made at bind time, so a new selection shows only once the rows are bound again.
		int slot = position == gallery.getSelectedIndex() ? 4 : 3;
		numberView.setTextColor(Config.ReaderSec.iNightmode
				? SkinManager.getInstance().nightColors[slot].iValue
				: SkinManager.getInstance().dayColors[slot].iValue);
	}
}
