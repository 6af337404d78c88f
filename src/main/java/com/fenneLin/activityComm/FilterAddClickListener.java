/*
 * Adds the reader's selected text to the comma-separated text-to-speech filter list in Config,
 * saves Config, toggles auto read and shows a toast.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import common.util.text.strings.StringUtils2;

import com.fenneLin.config.Config;

final class FilterAddClickListener implements View.OnClickListener
{
	final TextToolbar toolbar;
	
	FilterAddClickListener(TextToolbar toolbar)
	{
		this.toolbar = toolbar;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (StringUtils2.isEmpty(Config.ReaderSec.iTtsFilterChars))
		{
			Config.ReaderSec.iTtsFilterChars = toolbar.reader.selectedText;
		}
		else
		{
			StringBuilder values = new StringBuilder(Config.ReaderSec.iTtsFilterChars);
			// Adds a separator only if the list does not already end with an ASCII or full-width
			// comma. For example, "a" plus "b" gives "a,b", and "a，" plus "b" gives "a，b".
			if (!Config.ReaderSec.iTtsFilterChars.endsWith(",") && !Config.ReaderSec.iTtsFilterChars.endsWith("，"))
			{
				values.append(",");
			}
			Config.ReaderSec.iTtsFilterChars = values.append(toolbar.reader.selectedText).toString();
		}
		Config.Save();
		toolbar.reader.toggleAutoRead();
		Toast.makeText(toolbar.reader, "朗读过滤添加成功", Toast.LENGTH_SHORT).show();
	}
}
