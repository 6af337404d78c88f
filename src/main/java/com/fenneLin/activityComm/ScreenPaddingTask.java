/*
 * Sets the reader layout's bottom inset to the navigation bar height when the device has a
 * navigation bar and full screen is on, and to 0 otherwise. It does nothing once the reader is
 * finishing or stopped.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.theme.AppUtils;

//全屏时按导航栏高度调整布局
final class ScreenPaddingTask implements Runnable {
	private final TextReader reader;
	
	ScreenPaddingTask(TextReader _reader) {
		reader = _reader;
	}
	@Override
	public void run() {
		if (!reader.isFinishing() && !reader.stopped) {
			reader.readerLayout
					.applyBottomInset(reader, (reader.hasNavigationBar() && ReaderSec.iFullScreen) ? AppUtils.getNavBarHeight(reader) : 0);
		}
	}
}
