/*
 * Runnable that sends a signed POST to the expired-share-books endpoint. run first copies the
 * bundle, time and extra into the ResetSharingService, then builds request 98 with that service
 * handed to HttpRequest. It adds every bundle entry as a string parameter, plus a millisecond
 * timestamp and its signature, and queues the request on HttpManager.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.format.Time;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;

  final class ExpiredShareRunnable implements Runnable {
  final ResetSharingService service;
	final Bundle bundle;
	final long time;
	final String extra;

	ExpiredShareRunnable(ResetSharingService _service, Bundle bundle, long time, String extra) {
		this.service = _service;
		this.bundle = bundle;
		this.time = time;
		this.extra = extra;
	}

	@Override
	public final void run() {
			// These assignments must come first, because the parameter loop and the signature read
			// service.params and not the bundle field.
			service.params = bundle;				
			service.time = time;
			service.extra = extra;
			StringBuilder sb = new StringBuilder("http://api.example");
			sb.append("/personal/expired_share_books");
			HttpRequest request = new HttpRequest(98, sb.toString(),
				HttpMethod.METHOD_POST, service, (byte) 0);
			for (String key : service.params.keySet()) {
				request.addParam(key, service.params.getString(key));
			}
			Time t = new Time();
			t.setToNow();
			String info_time = String.valueOf(t.toMillis(true));
			request.addParam("info-time", info_time);
			// the request is signed with its timestamp and the client version
			String vcode = HttpSigner.sign(info_time
				+ service.params.getString("info-version"));
			request.addParam("info-vcode", vcode);
			HttpManager.getInstance().addTask(request);
	}
}
