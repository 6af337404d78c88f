package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.AutoNightTextView;

final class TagClickListener implements View.OnClickListener {
	final Cmcc_BsReadingList list;
	TagClickListener(Cmcc_BsReadingList list) {
		super();
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		String tag = ((AutoNightTextView) v).getText().toString();
		// Types 0 and 1 load the tag's reading lists without changing currentTag. Other types
		// store the tag first.
		if (list.listType == 0 || list.listType == 1) {
			Cmcc_BsReadingList.loadTag(list, tag);
		} else {
			list.currentTag = tag;
			Cmcc_BsReadingList.loadTag(list, list.currentTag);
		}
	}
}
