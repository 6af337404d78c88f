/*
 * Hands the tapped topic back to the calling screen through setResult, then closes this one.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookshare.BookShareMeta;

/** The post picked to mention: handed back to the publish screen. */
final class PickTopicItemListener implements AdapterView.OnItemClickListener {
	private final Activity_Shubar_PersonHome_More activity;

	PickTopicItemListener(Activity_Shubar_PersonHome_More activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookShareMeta.MbookBarTopicItem topic = activity.topics.get(position);
		Intent result = new Intent();
		// The id goes in boxed as a Long, so the receiver reads it as a long extra.
		result.putExtra("default_intent_key", Long.valueOf(topic.iId));
		// The title is sent when it is non-empty, otherwise the content; the type falls back to a
		// fixed label when its string is empty.
		result.putExtra("default_intent_key2", topic.iTitle.length() > 0 ? topic.iTitle : topic.iContent);
		result.putExtra("default_intent_key3", topic.iTypeStr.length() > 0 ? topic.iTypeStr : "帖子");
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
