/*
 * Sets the reader's rotateEnabled flag on each data arrival: state 0 enables rotation, and any
 * other state disables it. The event is always reported as handled.
 */
package com.fenneLin.activityComm;

import com.fenneLin.data.DataArrivedListener;

final class DataArrivalListener implements DataArrivedListener {
	private final TextReader reader;
	
	DataArrivalListener(TextReader _reader) {
		reader = _reader;
	}

	@Override
	public boolean OnNewDataArrived(int sourceId, int stateId, Object data2, Object... args) {
		if (stateId == 0) {
			reader.rotateEnabled = true;
		} else {
			reader.rotateEnabled = false;
		}
		return true;
	}
}
