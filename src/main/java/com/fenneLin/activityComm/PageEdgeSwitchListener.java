package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.CheckChangeCallback;

final class PageEdgeSwitchListener implements CheckChangeCallback
{
	final ReaderPreferencePanel panel;
	
	PageEdgeSwitchListener(ReaderPreferencePanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onSwitchChanged(CheckSwitchBox switchView, boolean isChecked)
	{
		// Dispatches on the switch's view id. Id 1 reapplies the orientation; id 2 stores the
		// page-edge flag and redraws the page.
		switch (switchView.getId())
		{
		case 1:
			panel.reader.applyScreenOrientation();
			break;
		case 2:
			Config.ReaderSec.iPageEdgeEnable = isChecked;
			TextReader.updatePageView(panel.reader, 1);
			break;

		default:
			break;
		}
	}
}
