/*
 * Holds the registry it was created for and calls notifyShutdown on any broadcast it receives;
 * ListenerRegistry registers it only for ACTION_SHUTDOWN.
 */
package com.fenneLin.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The shutdown broadcast, handed to ListenerRegistry.
 */
final class ShutdownReceiver extends BroadcastReceiver {
	final ListenerRegistry registry;

	ShutdownReceiver(ListenerRegistry registry) {
		this.registry = registry;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		registry.notifyShutdown();
	}
}
