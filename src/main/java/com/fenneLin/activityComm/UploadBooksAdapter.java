/*
 * Adapter for the list of books offered for upload, acting as its own holder. createHolder makes a
 * data-less instance that holds the row's views, with name and size colors taken from the day
 * skin. bindData fills those views from a map holding name, raw type, size and a selected flag.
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

final class UploadBooksAdapter extends BaseOrderAdapter {
	final YunUploadBooks activity;
	private ImageView thumbView;
	private TextView nameView;
	private TextView sizeView;
	private ImageView checkView;
	/**
	 * Holder-only instance; createHolder assigns its views.
	 */
	private UploadBooksAdapter(YunUploadBooks books) {
		super(null, null);
        activity = books;
	}
	
	public UploadBooksAdapter(YunUploadBooks books, Context context, List btd) {
		super(context, btd);
        activity = books;
	}
	
	@Override
	public BaseOrderAdapter createHolder(View v) {
		UploadBooksAdapter fah = new UploadBooksAdapter(activity);
		fah.thumbView = (ImageView)v.findViewById(R.id.thumb);
		fah.nameView = (TextView)v.findViewById(R.id.bookname_tv);
		fah.nameView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		fah.sizeView = (TextView)v.findViewById(R.id.size_tv);
		fah.sizeView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		fah.checkView = (ImageView)v.findViewById(R.id.check_iv);
		return fah;
	}

	@Override
	public void bindData(int position, Object item) {
		Map<String, Object> m = (Map<String, Object>)item;
		nameView.setText((String)m.get("file_name"));
		// file_type_raw must be present, because unboxing a missing value throws a
		// NullPointerException.
		int t = (Integer)m.get("file_type_raw");
		// offset of the file type icon from the first one
		int icon = 0;
		switch(t) {
		case 0:
		case 1:
			icon = 2;
			break;
		case 2:
			icon = 1;
			break;
		case 3:
			icon = 3;
			break;
		case 6:
			icon = 14;
			break;
		case 7:
			icon = 15;
			break;
		case 8:
			icon = 16;
			break;
		case 9:
			icon = 5;
			break;
		case 10:
			icon = 17;
			break;
		case 11:
			icon = 18;
			break;
		}
		// The icon is a fixed base resource id plus the offset. Types not listed, such as 4 or 5,
		// keep offset 0.
		thumbView.setImageDrawable(SkinManager.getDrawable2(2130838008+icon, new int[0]));
		// mapsize must be a String or the cast fails.
		sizeView.setText("大小: "+(String)m.get("mapsize"));
		Object os = m.get("selected");
		// A missing selected entry counts as not selected.
		boolean selected = os == null ? false : (Boolean)os;
		checkView.setImageDrawable(SkinManager.getDrawable2(selected ? R.drawable.selected_pin : R.drawable.unselected, new int[0]));
	}
}
