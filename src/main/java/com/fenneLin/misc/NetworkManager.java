/*
 * Singleton front for the AppUtils network detection. initialize detects only while
 * AppUtils.networkType is still null, and refresh always detects again. The result is kept in
 * AppUtils, not in this class.
 */
package com.fenneLin.misc;

import com.fenneLin.theme.AppUtils;

/**
 * Keeps the kind of network the device is on (AppUtils.networkType) up to date.
 */
public final class NetworkManager {
	private static NetworkManager instance;

	private NetworkManager() {
	}

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/** Detects the network once, if nothing has detected it yet. */
	public final void initialize() {
		if (AppUtils.networkType == null) {
			AppUtils.detectNetworkType();
		}
	}

	/** Detects the network again (the app came back, the network may have changed). */
	public final void refresh() {
		AppUtils.detectNetworkType();
	}
}
