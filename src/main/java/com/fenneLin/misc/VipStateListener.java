/*
 * Called once the membership state is settled: at once when no request is needed, otherwise from
 * VipManager's onComplete.
 */
package com.fenneLin.misc;

/**
 * Told when VipManager has the user's membership state from the server.
 */
public interface VipStateListener {
	void onVipStateChanged();
}
