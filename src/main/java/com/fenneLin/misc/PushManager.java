/*
 * A singleton with one network call, bindAlias, and two static openers for message taps. bindAlias
 * reads the signed-in user id from InforSyn and enqueues a POST with no result listener, so its
 * outcome is not observed here. The openers start activities through ActivityStackManager on top
 * of the current stack.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;

/**
 * The push messages of the book server: this device is bound to the signed-in user's account
 * (POST /push/alias device=&alias=, an empty alias when no one is signed in), and a message
 * opens a web page or a screen of the app.
 */
public final class PushManager {
	/**
	 * Request id of the alias call.
	 */
	static final int REQUEST_ALIAS = 9401;
	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void bindAlias(Activity activity) {
		long userId = InforSyn.getInstance().getUser().getUserId();
		HttpRequest request = new HttpRequest(REQUEST_ALIAS, ConnectionHelper.getServerUrl()
				+ "/push/alias", HttpMethod.METHOD_POST, null);
		request.addParam("device", MyApplication.deviceId);
		// A user id of 0 or below counts as signed out and sends an empty alias.
		request.addParam("alias", userId > 0 ? String.valueOf(userId) : "");
		HttpManager.getInstance().enqueue(request);
	}

	/**
	 * Opens the message's page in the app's web view.
	 */
	public static void openSurveyPage(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		ActivityStackManager.getInstance();
		ActivityStackManager.startTopActivityByClass(SurveyWebView.class, bundle);
	}

	/**
	 * Opens the screen the message names: a class name, in full or within
	 * com.fenneLin.activityComm. An unknown name opens nothing.
	 */
	public static void openActivityByName(String name) {
		// A name without a dot is taken as a simple class name in com.fenneLin.activityComm; e.g.
		// "Foo" becomes "com.fenneLin.activityComm.Foo".
		String className = name.indexOf('.') < 0 ? "com.fenneLin.activityComm." + name : name;
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// An unknown name returns quietly, with no message.
			return;
		}
		ActivityStackManager.getInstance();
		// The intent uses the application as its context.
		ActivityStackManager.startTopActivity(new Intent(MyApplication.getInstance(), cls));
	}
}
