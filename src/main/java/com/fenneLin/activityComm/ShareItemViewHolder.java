/*
 * Holds a share row's label and outline views, stored as the row's tag.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

import com.fenneLin.views.RoundRectLayout;

final class ShareItemViewHolder {
	public TextView nameView;
	public RoundRectLayout roundRect;
}
