/*
 * Each start builds a Bundle with the app version, the user id and the cloud account. It then
 * posts an ExpiredShareRunnable with that Bundle, this service, the current time and the account.
 * Answers arrive through the HttpResultListener methods, and completion of request 98 stops the
 * service. START_NOT_STICKY means the system does not restart it if the process is killed before
 * the answer comes.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.syn.InforSyn;

/**
 * Runs while the user is signed in to the cloud disk: on each start it asks the book server to
 * reset the user's book shares that have expired (ExpiredShareRunnable sends the request), and
 * stops once the server has answered.
 */
public final class ResetSharingService extends Service implements HttpResultListener {
	/** Parameters of the last request (every key is sent). */
	Bundle params;
	/** When the last request was made. */
	long time;
	/** The cloud account the last request was for. */
	String extra;
	/**
	 * Created with the service, so posted work runs on the looper of the creating thread, normally
	 * the main thread.
	 */
	private final Handler handler = new Handler();

	public static void start(Context context) {
		context.startService(new Intent(context, ResetSharingService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, ResetSharingService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service runs only as a started service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String account = FileSynHelper.getInstance().getBaiduUserName();
		Bundle bundle = new Bundle();
		bundle.putString("info-version", String.valueOf(MyApplication.versionCode));
		bundle.putString("uid", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		// A missing account is sent as an empty string; the runnable still gets the raw account,
		// which may be null.
		bundle.putString("account", account == null ? "" : account);
		handler.post(new ExpiredShareRunnable(this, bundle, System.currentTimeMillis(), account));
		return START_NOT_STICKY;
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// Completion of any other request id leaves the service running.
		if (requestId == 98)
			stopSelf();
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
