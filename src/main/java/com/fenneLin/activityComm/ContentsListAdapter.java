/*
 * List adapter for chapter rows that also acts as its own view holder. The public constructor
 * builds the adapter over the data, and createHolder builds a separate instance that keeps the
 * row's title view. Each bind shows the volume and the title, then colors the row as current,
 * cached on disk, or plain.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;

final class ContentsListAdapter extends BaseOrderAdapter implements View.OnClickListener {
    final YdxOnline_BookContentsManager manager;
	private AlignedTextView titleView;
	/**
	 * Holder-only instance with no context or data; createHolder assigns its titleView.
	 */
	private ContentsListAdapter(YdxOnline_BookContentsManager contentsManager) {
		super(null, null);
        manager = contentsManager;
	}
	
	public ContentsListAdapter(YdxOnline_BookContentsManager contentsManager, Context context, List btd) {
		super(context, btd);
        manager = contentsManager;
	}
	
	@Override
	public BaseOrderAdapter createHolder(View v) {
		ContentsListAdapter fah = new ContentsListAdapter(manager);
		fah.titleView = (AlignedTextView)v.findViewById(R.id.name);
        fah.titleView.applyStyle(manager.itemTextStyle);
		return fah;
	}

	@Override
	public void bindData(int position, Object item) {
		BookMeta.MBookContent mbi = (BookMeta.MBookContent)item;
		if (mbi.volume != null && mbi.volume.length() > 0) {
			titleView.setDisplayText(String.format("%s %s", mbi.volume, mbi.title));
		} else {
			titleView.setDisplayText(mbi.title);
		}

		if (position == manager.currentIndex) {
			titleView.setDisplayColor(manager.currentColor);
		} else {
			// chapters already cached on disk get their own color
			int cid = mbi.chapterId;
			// The path is cacheDir joined directly to the id, so chapter 42 checks cacheDir +
			// "42.ibe". cacheDir is therefore expected to end with a separator.
			File f = new File(manager.cacheDir + cid + ".ibe");
			if (f.exists()) {
				titleView.setDisplayColor(manager.downloadedColor);
			} else {
				titleView.setDisplayColor(manager.normalColor);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
