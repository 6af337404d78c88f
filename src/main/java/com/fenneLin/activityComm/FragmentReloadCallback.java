/*
 * Builds a bottom SlideDialog when the reload callback fires and shows it. Its grid gets six name
 * and icon cells. The click handler is handed this callback and the dialog, and it reads a tap by
 * its position.
 */
package com.fenneLin.activityComm;

import android.view.Gravity;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.DrawableFactory;
import com.fenneLin.views.GridViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's share is ready: the share dialog opens with the services in the order
 * ShareMenuItemClickListener2 reads them (0 book bar, 1 Weibo, 2 WeChat friend, 3 moments, 4 QQ,
 * 5 Qzone).
 */
final class FragmentReloadCallback implements ReloadCallback {
	final DuibaWebFragment fragment;

	FragmentReloadCallback(DuibaWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReload() {
		SlideDialog dialog = new SlideDialog(fragment.activity, R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// The height passed is the activity content view's height at the moment the callback runs.
		dialog.applyWindowLayout(Gravity.BOTTOM, 0,
				fragment.activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dialog.show();
		dialog.dimBackground();
		dialog.setBackground(DrawableFactory.create(R.drawable.bottomdlg_bg));
		// names and icons are parallel arrays, so index i of each makes cell i. Both must keep the
		// same length and order, because a tap is read by its position.
		String[] names = { "书吧", "微博", "微信好友", "朋友圈", "QQ", "QQ空间" };
		int[] icons = { R.drawable.share_icon_6, R.drawable.share_icon_1, R.drawable.share_icon_2,
				R.drawable.share_icon_3, R.drawable.share_icon_4, R.drawable.share_icon_5 };
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			// Each cell is a map keyed "name" and "image", and the image is a boxed drawable
			// resource id.
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", names[i]);
			item.put("image", Integer.valueOf(icons[i]));
			items.add(item);
		}
		// The dialog's content view must be a GridViewContainer, or this cast throws
		// ClassCastException.
		GridViewContainer grid = (GridViewContainer) dialog.getContentView();
		grid.setItems(items);
		grid.setOnGridItemClickListener(new ShareMenuItemClickListener2(this, dialog));
	}
}
