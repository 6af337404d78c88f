/*
 * Forwards every broadcast it gets, whatever its action, to the static HttpServer.onNetworkChanged
 * for the server given at construction.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  broadcast receiver for the http server
 *  
 */
final class HttpServerReceiver extends BroadcastReceiver {
	HttpServerReceiver(HttpServer server) { server_ = server; }

	public final void onReceive(Context context, Intent intent) { HttpServer.onNetworkChanged(server_); }

	private final HttpServer server_;
}
