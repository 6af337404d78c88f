/*
 * Holds the label view of one tag grid cell, so a recycled cell skips findViewById.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

final class TagViewHolder {
	final TagsAdapter adapter;
	TextView label;

	TagViewHolder(TagsAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
