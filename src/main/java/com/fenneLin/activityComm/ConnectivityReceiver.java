/*
 * Handles every broadcast it receives the same way: it ignores the intent's contents and asks the
 * shared NetworkManager to refresh.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.misc.NetworkManager;

/**
 * Registered by MyApplication for connectivity changes: the kind of network is detected again.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkManager.getInstance().refresh();
	}
}
