/*
 * Serves as both the category list's adapter and its row holders. The public constructor builds
 * the adapter over the category data. createHolder makes a separate instance through the private
 * constructor for each row view and keeps that row's two text views. bindData then fills those
 * views from one MCategoryInfo. Holder instances have no context or data of their own.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

/**
 * The rows of a category page's list: a category's name and the names of its first
 * sub-categories. The list's instance makes one instance per row, which keeps the row's views.
 */
final class CategoryBookProvider extends BaseOrderAdapter {
	private AutoNightTextView nameView;
	private AutoNightTextView subView;
	final Cmcc_BsBookCategory_v2 activity;

	/**
	 * This constructor is used only for row holders, which need just the activity, so the base
	 * gets null context and data.
	 */
	private CategoryBookProvider(Cmcc_BsBookCategory_v2 activity) {
		super(null, null);
		this.activity = activity;
	}

	CategoryBookProvider(Cmcc_BsBookCategory_v2 activity, Context context, List<BookMeta.MCategoryInfo> data) {
		super(context, data);
		this.activity = activity;
	}

	@Override
	public BaseOrderAdapter createHolder(View v) {
		CategoryBookProvider holder = new CategoryBookProvider(activity);
		holder.nameView = (AutoNightTextView) v.findViewById(R.id.name_tv);
		holder.subView = (AutoNightTextView) v.findViewById(R.id.sub_tv);
		// Day and night colours are set on each text view, taking index 2 for the name and index 3
		// for the sub-categories.
		holder.nameView.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		holder.subView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		return holder;
	}

	@Override
	public void bindData(int position, Object o) {
		BookMeta.MCategoryInfo info = (BookMeta.MCategoryInfo) o;
		nameView.setText(info.name);
		StringBuilder sb = new StringBuilder();
		// at most three sub-category names, e.g. "玄幻  奇幻  仙侠"
		for (int i = 0; info.subCategories != null && i < info.subCategories.size() && i < 3; i++) {
			if (i > 0) {
				sb.append("  ");
			}
			sb.append(info.subCategories.get(i).name);
		}
		subView.setText(sb.toString());
	}
}
