/*
 * Holds only a static counter, shared by every caller and reset to 0 whenever the process starts.
 */
package com.fenneLin.activityComm;

/**
 * How many book detail screens were opened since the store last recommended books on the way
 * back (the detail screen asks for a recommendation after more than five).
 */
final class DetailPageStats {
	static int visitCount = 0;

	private DetailPageStats() {
	}
}
