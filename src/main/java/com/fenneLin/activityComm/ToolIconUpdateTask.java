/*
 * Unless the reader is finishing, sets the icon under key 2 of ReadMenuConfig.iconResources and
 * refreshes the toolbar.
 */
package com.fenneLin.activityComm;

import com.aerfa.reader.R;
import com.fenneLin.theme.ReadMenuConfig;

//更新工具图标
final class ToolIconUpdateTask implements Runnable {
	private final TextReader reader;
	ToolIconUpdateTask(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public void run() {
		if (!reader.isFinishing()) {

			// convertMode 2 clears showTraditionalIcon and selects tool_jian; any other mode
			// selects tool_fan.
			reader.showTraditionalIcon = !(reader.convertMode == 2);

			if (reader.showTraditionalIcon) {
				ReadMenuConfig.iconResources.put(2,
						R.drawable.tool_fan);
			} else {
				ReadMenuConfig.iconResources.put(2,
						R.drawable.tool_jian);
			}

			reader.refreshToolbar();
		}
	}
}
