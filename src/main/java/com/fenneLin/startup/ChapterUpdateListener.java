/*
 * Passes a successful answer to the shelf as type 4 through StartupTasks.deliver; a non-zero
 * retCode or null data is dropped and reported as false.
 */
package com.fenneLin.startup;

import com.fenneLin.data.DataArrivedListener;

/**
 * The store's answer about the shelf's online books, handed to the shelf as type 4.
 */
final class ChapterUpdateListener implements DataArrivedListener {
	@Override
	public final boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		if (retCode != 0 || data == null) {
			return false;
		}
		StartupTasks.deliver(4, data);
		return true;
	}
}
