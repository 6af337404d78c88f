/*
 * Lists store styles as plain text rows built in code, with no inflated layout. Rows are reused
 * through convertView, and only the text and color are reset on each bind.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;

/**
 * The styles of a subject, one title row each.
 */
final class SubjectStyleAdapter extends BaseAdapter {
	private final Context context;
	private final List<MBookStoreStyle> items;

	SubjectStyleAdapter(Context context, List<MBookStoreStyle> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Any convertView is one of this adapter's own TextViews, since it creates only that one
		// kind of row.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			// Each row is 48dp high with 16dp side padding; these are set once, when the row is
			// created.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(48.0F)));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(AppUtils.dpToPx(16.0F), 0, AppUtils.dpToPx(16.0F), 0);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		MBookStoreStyle style = items.get(position);
		// The title is used when it is non-empty, else the name; for example, a title of "" with a
		// name of "Top" shows Top.
		row.setText(style.title != null && style.title.length() > 0 ? style.title : style.name);
		// The color is set again on every bind, so a reused row follows the current skin.
		row.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		return row;
	}
}
