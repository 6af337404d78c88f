/*
 * Forces a fresh membership request with no listener, so VipManager's ten-minute reuse of an older
 * answer is skipped, then calls StartupTasks.refreshState.
 */
package com.fenneLin.service;

import com.fenneLin.misc.VipManager;
import com.fenneLin.startup.StartupTasks;

/**
 * After a sign-in from the shelf: the new account's membership is asked for and the shelf's
 * reading progress is sent to it.
 */
public final class AccountSync {
	private AccountSync() {
	}

	public static void sync() {
		VipManager.getInstance().requestVipState(true, null);
		StartupTasks.refreshState();
	}
}
