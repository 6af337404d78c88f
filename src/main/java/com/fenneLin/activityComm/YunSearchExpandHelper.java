/*
 * Tracks one expanded row position, -1 for none; toggling the open row closes it, and toggling
 * another row moves the expansion there.
 */
package com.fenneLin.activityComm;

/**
 * Which row of the cloud book list shows its actions (one at most).
 */
final class YunSearchExpandHelper {
	private int expanded = -1;

	boolean isExpanded(int position) {
		return position == expanded;
	}

	void toggle(int position) {
		expanded = expanded == position ? -1 : position;
	}

	void collapse() {
		expanded = -1;
	}
}
