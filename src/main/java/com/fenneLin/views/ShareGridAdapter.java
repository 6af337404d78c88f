/*
 * Builds the cells of a grid from a list of maps, one map per cell. Each cell is a vertical
 * LinearLayout holding a 48 dp picture from the map's "image" resource id above a 12 sp caption
 * from its "name". A cell is built only when no recycled view is offered; after that only its
 * contents are rebound for each position. The item id is the position itself.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Cells of a GridViewContainer: the item's "image" above its "name".
 */
final class ShareGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> items;

	ShareGridAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be a cell built below, with the ImageView as child 0 and the
		// TextView as child 1; the rebinding relies on that order.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			int pad = AppUtils.dpToPx(10.0F);
			cell.setPadding(0, pad, 0, pad);
			int size = AppUtils.dpToPx(48.0F);
			cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(context);
			name.setTextSize(12.0F);
			name.setGravity(Gravity.CENTER);
			name.setPadding(0, AppUtils.dpToPx(6.0F), 0, 0);
			cell.addView(name);
		}
		Map<String, Object> item = items.get(position);
		Object image = item.get("image");
		((ImageView) cell.getChildAt(0)).setImageResource(image instanceof Integer ? (Integer) image : 0);
		TextView name = (TextView) cell.getChildAt(1);
		// The colour is picked on every bind, so recycled cells follow a change of night mode.
		name.setTextColor(Config.ReaderSec.iNightmode ? 0xFF888888 : 0xFF4C4C4C);
		Object text = item.get("name");
		// A null "name" shows empty text rather than "null".
		name.setText(text == null ? "" : text.toString());
		return cell;
	}
}
