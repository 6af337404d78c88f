/*
 * Sends the reader the action code position + 41 for a tapped toolbar grid item, then toggles auto
 * read.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ToolbarItemClickListener implements AdapterView.OnItemClickListener
{
	final TextToolbar toolbar;
	
	ToolbarItemClickListener(TextToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,	int position, long id)
	{
		toolbar.reader.onToolbarAction(position+41);
		toolbar.reader.toggleAutoRead();
	}
}
