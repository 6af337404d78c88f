/*
 * Row binder for the file search result list. createHolder makes a per-row instance that keeps
 * five views, and bindData fills them from an item map. The icon is set through the shared image
 * loader using a key in a view tag, and the check mark, name, optional info line and path follow,
 * with day and night skin colours on the text.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import java.util.Map;

final class FileSearchResultAdapter extends BaseOrderAdapter {
	final FileSearchResult activity;
	private ImageView checkView;
	private AutoNightImageView iconView;
	private AutoNightTextView nameView;
	private AutoNightTextView infoView;
	private AutoNightTextView pathView;

	public FileSearchResultAdapter(FileSearchResult activity, Context context, List list) {
		super(context, list);
		this.activity = activity;
	}

	/**
	 * Holder-only constructor used by createHolder; it has no context or list.
	 */
	private FileSearchResultAdapter(FileSearchResult activity) {
		super(null, null);
		this.activity = activity;
	}

	@Override
	public BaseOrderAdapter createHolder(View view) {
		FileSearchResultAdapter adapter = new FileSearchResultAdapter(activity);
		adapter.iconView = (AutoNightImageView) view.findViewById(R.id.element_icon);
		adapter.checkView = (ImageView) view.findViewById(R.id.check_type);
		adapter.nameView = (AutoNightTextView) view.findViewById(R.id.element_name);
		adapter.infoView = (AutoNightTextView) view.findViewById(R.id.element_info);
		adapter.pathView = (AutoNightTextView) view.findViewById(R.id.path_tv);
		return adapter;
	}

	@Override
	public void bindData(int index, Object item) {
		Map<String, ?> itemData = (Map<String, ?>) item;
		// Entries without "is_dir" count as folders, so they get the resource icon.
		boolean isFolder = true;
		if (itemData.containsKey("is_dir")) {
			isFolder = (Boolean) itemData.get("is_dir");
		}
		// image files show their own picture, everything else the resource icon
		boolean useResource = true;
		// Key for the image loader: the full file path for image files, otherwise "res_" plus the
		// resource id, e.g. image 42 gives "res_42".
		String isImage = null;
		String name = null;
		if (!isFolder) {
			name = itemData.get("name").toString();
			if (PictureBrowser.isImageFile(name)) {
				// The full path is "path" and "name" joined with nothing between them, e.g.
				// "/sdcard/pics/" + "a.jpg".
				isImage = itemData.get("path").toString() + name;
				useResource = false;
			}
		}
		if (useResource) {
			isImage = "res_" + itemData.get("image").toString();
		}
		// The key is set as a tag before loadImage, which receives only the view.
		iconView.setTag(R.id.tag_first, isImage);
		ImageLoader.getInstance().loadImage(iconView);
		checkView.setImageResource((Integer) itemData.get("check_type"));
		nameView.setText(itemData.get("name").toString());
		nameView.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		Object info = itemData.get("info");
		// Setting an empty string when info is absent keeps a reused row from showing the previous
		// item's text.
		if (info != null) {
			infoView.setText(info.toString());
			infoView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		} else {
			infoView.setText("");
		}

		pathView.setText(itemData.get("path").toString());
		pathView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
	}
}
