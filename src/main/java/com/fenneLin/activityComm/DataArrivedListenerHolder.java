/*
 * Keeps only a weak reference, so registering does not keep a page alive after it is gone. get
 * returns null before any set, after set(null), and once the page has been collected.
 */
package com.fenneLin.activityComm;

import java.lang.ref.WeakReference;

/**
 * Holds the page whose content follows the signed-in account while it is alive, so that signing
 * in or out makes it load again. The page registers itself with set and leaves with set(null).
 */
final class DataArrivedListenerHolder {
	/** A page whose content follows the signed-in account. */
	interface AccountPage {
		/** Loads the content again for the account signed in now. */
		void refresh();
	}

	private static WeakReference<AccountPage> page;

	private DataArrivedListenerHolder() {
	}

	static void set(AccountPage p) {
		// Passing null empties the slot instead of wrapping null in a reference.
		page = p == null ? null : new WeakReference<AccountPage>(p);
	}

	static AccountPage get() {
		return page == null ? null : page.get();
	}
}
