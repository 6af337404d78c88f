/*
 * Holds one static counter that is shared by every caller and lives only as long as the process.
 */
package com.fenneLin.activityComm;

/**
 * Coins earned from reading tasks since the app started (TaskRewardObserver adds each reward).
 */
final class CoinStats {
	static int earnedCoins;

	private CoinStats() {
	}
}
