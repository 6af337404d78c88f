/*
 * Supplies the sub-category rows of the category detail screen, each built from a map holding a
 * "name" string and a "select" boolean. Selected rows get skin day color 4 and the rest day color
 * 3. The color is set on every bind, so a recycled view never keeps a previous row's color.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.theme.SkinManager;

import java.util.List;
import java.util.Map;

final class CategoryAdapter extends BaseAdapter{
	final Cmcc_BsCategoryDetail detail;
	/**
	 * This is the caller's own list, not a copy, so the owner's changes to it show once the
	 * adapter is notified.
	 */
	public List<Map<String, Object>> items;
	public CategoryAdapter(Cmcc_BsCategoryDetail detail,List items) {
		super();
		this.detail = detail;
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
	public View getView(int postion, View v, ViewGroup container) {
		Map<String, Object> item = (Map<String, Object>) getItem(postion);

		if (v == null) {
			v = LayoutInflater.from(detail).inflate(R.layout.sub_category_item,
					null);
		}

		TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
		nameTv.setText((String) item.get("name"));
		// Each map must carry a "select" Boolean, because a missing key unboxes null and throws
		// here.
		if ((Boolean) item.get("select")) {
			nameTv.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		} else {
			nameTv.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		}
		return v;
	}

}
