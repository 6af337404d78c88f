/*
 * Feeds tag strings to the reading-list screen's tag grid. A new cell is inflated once and given
 * its label color, a pressed and normal background, and a TagViewHolder in its tag. A recycled
 * cell reuses that holder and only gets new text.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;

final class TagsAdapter extends BaseAdapter {
	final Cmcc_BsReadingList list;
	/**
	 * Every item must be a String, since getView casts it. The list is the caller's own, not a
	 * copy.
	 */
	public List<Object> items;
	private LayoutInflater inflater;

	public TagsAdapter(Cmcc_BsReadingList list, List items) {
		super();
		this.list = list;
		this.items = items;
		// The inflater is created once from the activity and reused for every new cell.
		inflater = LayoutInflater.from(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View v, ViewGroup container) {
		String tag = (String) getItem(postion);
		TagViewHolder holder = null;
		if (v == null) {
			holder = new TagViewHolder(TagsAdapter.this);
			v = inflater.inflate(R.layout.tags_gridview_item, null);
			holder.label = (TextView) v.findViewById(R.id.name_tv);
			// 设定标签颜色
			holder.label
					.setTextColor(SkinManager
							.getInstance().dayColors[3].iValue);
			// 默认
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setShape(GradientDrawable.RECTANGLE);
			normalBg.setStroke(
					AppUtils.dpToPx(1.0F),
					AppUtils.applyAlpha(
							SkinManager.getInstance().dayColors[3].iValue,
							30));
			// The fill is transparent, so the normal state shows only the faint 1 dp border.
			normalBg.setColor(0);

			// 按下
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setShape(GradientDrawable.RECTANGLE);
			pressedBg
					.setColor(AppUtils.applyAlpha(
							SkinManager.getInstance().dayColors[3].iValue,
							30));
			// StateListDrawable uses the first entry that matches. The pressed entry must come
			// before the empty set, which matches every state, or the pressed look would never
			// show.
			StateListDrawable selectBg = new StateListDrawable();
			selectBg.addState(new int[] { android.R.attr.state_pressed },
					pressedBg);
			selectBg.addState(new int[] {}, normalBg);
			v.setBackgroundDrawable(selectBg);
			// The holder is stored on the view so the else branch can get it back when the cell is
			// recycled.
			v.setTag(holder);
		} else {
			holder = (TagViewHolder) v.getTag();
		}
		// The text is set on every call, because a recycled cell still shows its previous tag.
		holder.label.setText(tag);
		return v;
	}

}
