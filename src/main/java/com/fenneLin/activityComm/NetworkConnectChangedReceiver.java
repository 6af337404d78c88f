/*
 * Follows the connection across broadcasts. Every change refreshes NetworkManager, but the
 * bookstore reloads only when the device goes from off a network to on one.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneLin.misc.NetworkManager;

/**
 * Registered by the main screen for Wi-Fi and connectivity changes. When the device gets back
 * onto a network after being off, the bookstore page loads its content again.
 */
final class NetworkConnectChangedReceiver extends BroadcastReceiver {
	/** Whether the device was on a network at the last change; true until one says otherwise. */
	private boolean connected = true;

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean now = info != null && info.isConnected();
		NetworkManager.getInstance().refresh();
		// Because connected starts at true, the first broadcast while already connected does not
		// reload; a connection after a disconnect does.
		if (now && !connected) {
			BookStoreHomeFragment store = BookStoreHomeFragment.getInstance();
			// Nothing reloads when the bookstore fragment does not exist.
			if (store != null)
				store.requestBookStoreData();
		}
		connected = now;
	}
}
