package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background helper of the ads, started with the main screen and stopped when the app exits.
 * Stand-in: no ad SDK is linked in, so the service only runs; it has no ads to prepare.
 */
public final class AdAssistService extends Service {
	public static void start2(Context context) {
		context.startService(new Intent(context, AdAssistService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, AdAssistService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
