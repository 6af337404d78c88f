/*
 * List adapter for the directory picker. Each row shows an icon and a name coloured from the day
 * skin palette. Clicking a row passes its list position to the picker's directory selection.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.theme.SkinManager;

import java.util.List;
import java.util.Map;

final class FilePathSelectAdapter extends BaseOrderAdapter implements View.OnClickListener {
	final FilePathSelect select;
	private TextView nameView;
	private ImageView iconView;
	private ImageView tailView;

	public FilePathSelectAdapter(FilePathSelect select, Context context, List list) {
		super(context, list);
		this.select = select;
	}

	/**
	 * Holder-only constructor: createHolder builds one per row view with no context or list, so
	 * only the picker reference and the view fields are ever filled.
	 */
	private FilePathSelectAdapter(FilePathSelect select) {
		super(null, null);
		this.select = select;
	}

	@Override
	public BaseOrderAdapter createHolder(View view) {
		// Each row gets its own instance to hold the views found in that row.
		FilePathSelectAdapter adapter = new FilePathSelectAdapter(select);
		adapter.iconView = (ImageView) view.findViewById(R.id.element_icon);
		adapter.nameView = (TextView) view.findViewById(R.id.element_name);
		adapter.tailView = (ImageView) view.findViewById(R.id.element_tail);
		return adapter;
	}

	@Override
	public void bindData(int index, Object item) {
		Map<String, ?> itemData = (Map<String, ?>) item;
		// The item map must hold an Integer resource id under "image" and a non-null "name"; a
		// missing entry throws here.
		iconView.setImageResource((Integer) itemData.get("image"));
		nameView.setText(itemData.get("name").toString());
		nameView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
	}

	@Override
	public void onClick(View v) {
		// The row is found from the clicked view through the picker's list view, so no position
		// has to be stored per row.
		int position = select.listView.getPositionForView(v);
		FilePathSelect.selectDirectory(select, position);
		return;
	}
}
