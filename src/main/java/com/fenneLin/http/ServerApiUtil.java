/*
 * Runs the app update check. requestUpdate counts the check for the day and queues a GET through
 * HttpManager, with the version code and UpdateInfo as the result type. onComplete then handles
 * the answer on the main thread. The auto flag travels as the request's userData, so the answer
 * knows whether to stay silent.
 */
package com.fenneLin.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.config.Config;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.theme.DeviceEnvironment;

import java.util.Calendar;

/**
 * Asks the book server whether a newer version of the app is out (GET /app/update?version=N).
 * A newer one is downloaded by DownloadService into the apks folder, which offers to install it.
 * Each check is counted per day in "lastupdateday" and "updatecount_pday", which Splash reads to
 * limit the checks.
 */
public final class ServerApiUtil implements HttpResultListener {
	static final int REQUEST_UPDATE = 3001;

	private static ServerApiUtil instance;

	private final Context context;

	private ServerApiUtil(Context context) {
		// The application context outlives any activity that asked, which matters because the
		// instance is static.
		this.context = context.getApplicationContext();
	}

	public static synchronized ServerApiUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ServerApiUtil(context);
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	/** auto: a check the app makes by itself, which says nothing when there is no update. */
	public final void requestUpdate(boolean auto) {
		// Days are told apart by day of month only, so the count restarts whenever that number
		// changes.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if (Config.GetInt("lastupdateday", -1) != today) {
			Config.PutInt("lastupdateday", today);
			Config.PutInt("updatecount_pday", 1);
		} else {
			// Example: a third check on the same day raises updatecount_pday from 2 to 3.
			Config.PutInt("updatecount_pday", Config.GetInt("updatecount_pday", 0) + 1);
		}
		HttpRequest request = new HttpRequest(REQUEST_UPDATE, ConnectionHelper.getServerUrl() + "/app/update",
				HttpMethod.METHOD_GET, this, Boolean.valueOf(auto));
		request.addParam("version", String.valueOf(versionCode()));
		request.setResultType(UpdateInfo.class);
		HttpManager.getInstance().enqueue(request);
	}

	@Override
	public final void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// Requests with this listener are made only by requestUpdate, so userData is always its
		// Boolean.
		boolean auto = (Boolean) userData;
		// Any failure, -1 and -2 included, is shown only for a check the user asked for.
		if (statusCode != 200) {
			if (!auto) {
				Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		UpdateInfo info = (UpdateInfo) result;
		// A server version that is not above the installed one is no update.
		if (info.versionCode <= versionCode()) {
			if (!auto) {
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		Toast.makeText(context, "发现新版本" + info.versionName + "，正在下载", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("title", info.versionName);
		intent.putExtra("downurl", info.url);
		// DownloadService gets the title, the download URL and the target folder as extras.
		intent.putExtra("path", DeviceEnvironment.externalPath + "/.iBook_tmp123/apks/");
		context.startService(intent);
	}

	@Override
	public final void onUpdate(int requestId, int total, int current, Object userData) {
	}

	private int versionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With 0, any server version above 0 counts as newer.
			return 0;
		}
	}
}
