/*
 * A singleton owns one ShutdownReceiver, registered on the application, and a list of
 * ShutdownListeners. When the broadcast arrives, the receiver calls notifyShutdown, which tells
 * each listener in turn.
 */
package com.fenneLin.misc;

import android.content.Intent;
import android.content.IntentFilter;

import com.fenneLin.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for the device shutting down while the app runs (register/unregister from the
 * application) and tells the registered ShutdownListeners.
 */
public final class ListenerRegistry {
	private static ListenerRegistry instance;
	/**
	 * Package-visible list in registration order, holding each listener at most once.
	 */
	final List<ShutdownListener> listeners = new ArrayList<ShutdownListener>();
	private ShutdownReceiver receiver;

	private ListenerRegistry() {
	}

	public static ListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ListenerRegistry();
		}
		return instance;
	}

	public void register() {
		// A second register call does nothing, so the receiver is registered only once until
		// unregister is called.
		if (receiver == null) {
			receiver = new ShutdownReceiver(this);
			MyApplication.getInstance().registerReceiver(receiver,
					new IntentFilter(Intent.ACTION_SHUTDOWN));
		}
	}

	public void unregister() {
		if (receiver != null) {
			MyApplication.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void register(ShutdownListener listener) {
		// contains uses equals, so a listener already present is not added again and is told only
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(ShutdownListener listener) {
		listeners.remove(listener);
	}

	void notifyShutdown() {
		// Iterates over a copy, so a listener can unregister itself or others inside onShutdown
		// without breaking the loop.
		for (ShutdownListener listener : new ArrayList<ShutdownListener>(listeners)) {
			listener.onShutdown();
		}
	}
}
