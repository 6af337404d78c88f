package com.fenneLin.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.syn.InforSyn;
import com.google.gson.JsonObject;

/**
 * While the app runs, asks the book server every ten minutes how many replies to the signed-in
 * user's book bar posts are unread (GET /bar/messages/unread?user=id gives {"count":n}); when the
 * number grows, ForegroundService shows the message notification (MSGNOTIFY).
 */
public final class ServiceHelper implements HttpResultListener {
	static final long INTERVAL_MS = 10 * 60 * 1000L;
	static final int REQUEST_UNREAD = 9301;
	private static ServiceHelper instance;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable checkTask = new MessageCheckTask(this);
	private int lastCount;
	private boolean running;

	private ServiceHelper() {
	}

	public static synchronized ServiceHelper getInstance() {
		if (instance == null) {
			instance = new ServiceHelper();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.running = false;
			instance.handler.removeCallbacks(instance.checkTask);
			instance = null;
		}
	}

	public void start() {
		if (!running) {
			running = true;
			handler.post(checkTask);
		}
	}

	void check() {
		if (!running) {
			return;
		}
		handler.postDelayed(checkTask, INTERVAL_MS);
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
			lastCount = 0;
			return;
		}
		HttpRequest request = new HttpRequest(REQUEST_UNREAD, ConnectionHelper.getServerUrl()
				+ "/bar/messages/unread", HttpMethod.METHOD_GET, this);
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		request.setResultType(JsonObject.class);
		HttpManager.getInstance().enqueue(request);
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		if (statusCode != 200 || !(result instanceof JsonObject) || !running) {
			return;
		}
		JsonObject answer = (JsonObject) result;
		int count = answer.has("count") ? answer.get("count").getAsInt() : 0;
		if (count > lastCount) {
			MyApplication app = MyApplication.getInstance();
			Intent intent = new Intent(app, ForegroundService.class);
			intent.setAction("com.fenneLin.MSGNOTIFY");
			app.startService(intent);
		}
		lastCount = count;
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
