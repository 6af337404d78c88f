/*
 * Opens a share sheet: a SlideDialog built from the share layout that slides in from the bottom,
 * is sized from the activity's content height, and is dimmed and backed by a bottom-dialog
 * drawable. It holds a four-column grid of share targets, and taps go to ShareItemClickListener.
 */
package com.fenneLin.views;

import com.aerfa.reader.R;

final class ShareButtonClickListener implements android.view.View.OnClickListener
{
	final com.fenneLin.views.BookStoreStyle_41_Fragment fragment;

	ShareButtonClickListener(BookStoreStyle_41_Fragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void onClick(android.view.View view)
	{
		com.fenneLin.dialog.SlideDialog dialog = new com.fenneLin.dialog.SlideDialog(fragment.getContext(), R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// The fragment's context must be an Activity, or this cast fails. The content height is
		// read at click time and passed into applyWindowLayout.
		android.view.View dv = ((android.app.Activity) fragment.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
		int heights = dv.getHeight();
		dialog.applyWindowLayout(80, 0, 0 + heights, true);
		dialog.show();
		dialog.dimBackground();
		dialog.setBackground(com.fenneLin.views.DrawableFactory.createDrawable(R.drawable.bottomdlg_bg));
		// Each entry maps "name" to a label and "image" to an icon resource. The list order fixes
		// positions 0 to 3, which ShareItemClickListener switches on.
		java.util.ArrayList<java.util.Map<String, Object>> list = new java.util.ArrayList<java.util.Map<String,Object>>();

		java.util.Map<String, Object> item = new java.util.HashMap<String,Object>();
		item.put("name", "微博");
		item.put("image", R.drawable.share_icon_1);
		list.add(item);

		item = new java.util.HashMap<String,Object>();
		item.put("name", "朋友圈");
		item.put("image", R.drawable.share_icon_3);
		list.add(item);

		item = new java.util.HashMap<String,Object>();
		item.put("name", "微信好友");
		item.put("image", R.drawable.share_icon_2);
		list.add(item);

		item = new java.util.HashMap<String,Object>();
		item.put("name", "QQ");
		item.put("image", R.drawable.share_icon_4);
		list.add(item);

		// The dialog's content view must be a GridViewContainer for this cast to hold.
		com.fenneLin.views.GridViewContainer container = (com.fenneLin.views.GridViewContainer) dialog.getContentView();
		container.setColumnCount(4);
		container.setItems(list);
		container.setOnItemClickListener(new com.fenneLin.views.ShareItemClickListener(this, dialog));
	}
}
