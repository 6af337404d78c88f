/*
 * Listener passed with the share reward request. It keeps the ShareCallbackImpl and returns false
 * for every call without reading the arguments.
 */
package com.fenneLin.views;

import com.fenneLin.data.DataArrivedListener;

final class ShareDataCallback implements DataArrivedListener {
	
	final ShareCallbackImpl shareCallback;
	
	ShareDataCallback(ShareCallbackImpl id) {
		shareCallback = id;
	}
	
	@Override
	public boolean OnNewDataArrived(int arg0, int arg1, Object arg2, Object... arg3) {
		return false;
	}
	
}
