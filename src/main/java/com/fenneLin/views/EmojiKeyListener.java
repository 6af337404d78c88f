/*
 * Passes the tapped emoji key's grid position straight to BookBarInputTool.onEmojiKey.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

/** The keys of BookBarInputTool's emoji panel. */
final class EmojiKeyListener implements AdapterView.OnItemClickListener {
	private final BookBarInputTool tool;

	EmojiKeyListener(BookBarInputTool tool) {
		this.tool = tool;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		tool.onEmojiKey(position);
	}
}
