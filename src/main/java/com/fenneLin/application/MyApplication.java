/*
 * Holds the app's global static settings, runs start-up, tracks moves between background and
 * foreground, and shuts the process down. onCreate records the package, user agent, device id,
 * version and channel. It then runs the shared process initializer and can stop there for
 * processes whose names end in :widget, :cloud_book, :download or :channel, before analytics,
 * receivers and listeners are set up. onVisibilityChanged(true) schedules ForegroundCheckTask to
 * stamp backgroundTimestamp once the process is no longer foreground. onVisibilityChanged(false)
 * then uses the time away to decide on a lock screen, the splash screen and refreshes. exitApp,
 * called when ActivityStackManager loses its last activity, releases shared services and exits.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.WindowManager;
import android.webkit.WebView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenneLin.activityComm.AdAssistService;
import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.activityComm.BookStoreHomeFragment;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.ResetSharingService;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.activityComm.UploadRequest;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.activityManager.BaseActivityGroup;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.activityManager.BasePreferenceActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.cache.BookCacheManager;
import com.fenneLin.common.ServiceHelper;
import com.fenneLin.startup.StartupTasks;
import com.fenneLin.common.StorageManager;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ChapterDownloader;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.misc.ComponentHelper;
import com.fenneLin.misc.CoverUploader;
import com.fenneLin.misc.DictionaryManager;
import com.fenneLin.misc.ListenerRegistry;
import com.fenneLin.misc.NetworkManager;
import com.fenneLin.misc.ProcessInitializer;
import com.fenneLin.misc.VipManager;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.CleanupHelper;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.DeviceInfo;
import com.fenneLin.theme.SkinManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	public static String packageName;
	public static String channelName = "nduo";
	public static int channelType = 1;
	// UA
	public static String userAgent;
	// 设备号
	public static String deviceId;
	public static int versionCode = 0;

	public static int buildNumber = 7524;

	public static String versionName = "V1.0";

	public static String buildTime = " Build20190627 19:00";

	public static String buildDate = " 2019-06-27";

	public static int buildRevision = 8064;

	public static int buildSubRevision = 391;

	public static String buildSuffix = "17";

	public static int serverVersion = 20;

	public static int minApiLevel = 8400;

	public static boolean flagD = false;

	public static boolean flagD2 = false;

	public static boolean flagE = false;

	public static boolean enabled = true;

	public static boolean loggedOut = false;
	/** Set by the web pages: the task center was opened; an H5 book page is open. */
	public static boolean inTaskCenter = false;
	public static boolean inH5Reader = false;
	public static String downloadUrl = "http://shouji.360tpcdn.com/360sjop/auto/20130311/com.snda.tts.service_14_150602.apk";

	public static String appName = "ibook";
	/** Client name and version sent in the signed requests of the h5 pages. */
	public static String clientId = appName;
	/**
	 * Copied from versionName when the class loads, as clientId is from appName, so later changes
	 * to those fields do not carry over.
	 */
	public static String clientVersion = versionName;
	/** True once a book-bar detail page has started loading its pages. */
	public static boolean detailLoadStarted = false;
	public static boolean flagC = false;

	public static boolean flagY = false;
	// 是否备份过
	public static boolean systemBackupDone = false;
	public static List<Map<String, Object>> extraList = new ArrayList<Map<String, Object>>();

	// 全局的Gson
	public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
			.create();

	public static int sessionCount;
	/**
	 * Set in onCreate and cleared in exitApp's finally block; getInstance returns null before and
	 * after that span.
	 */
	private static MyApplication instance = null;

	public static MyApplication getInstance() {
		return instance;
	}

	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
	private ConnectivityReceiver connectivityReceiver = null;
	/**
	 * The last state sent to ForegroundService, kept so setForegroundService does not send the
	 * same state twice.
	 */
	private boolean inBackground = false;
	/**
	 * -1 means no background time is recorded. ForegroundCheckTask sets it, and
	 * onVisibilityChanged(false) consumes it and resets it.
	 */
	public static long backgroundTimestamp = -1;
	/**
	 * Last-read book and topic, written by setLastReadState and zeroed by resetReadState.
	 */
	public static long pendingBookId;
	public static int pendingBookType;
	public static long pendingTopicId;
	public static int pendingTopicType;
	/**
	 * Bound to the looper of the thread that first loads this class; foreground checks and widget
	 * updates are posted to it.
	 */
	private static Handler handler = new Handler();
	/**
	 * A single shared instance lets onVisibilityChanged cancel a pending check by reference.
	 */
	Runnable foregroundChecker = new ForegroundCheckTask(this);
	/**
	 * True only while applySkin is notifying the stacked activities.
	 */
	public static boolean isApplyingSkin = false;

	public static void setLastReadState(long bookId, int bookType, long topicId,
			int topicType) {
		MyApplication.pendingBookId = bookId;
		MyApplication.pendingBookType = bookType;
		MyApplication.pendingTopicId = topicId;
		MyApplication.pendingTopicType = topicType;
	}

	/**
	 * Ignores non-positive book ids. Otherwise it stores the topic in Config and refreshes the
	 * shelf and the open reader when they exist.
	 */
	public static void updateBookTopic(long bookId, long topicId){
		if(bookId > 0){
			Config.UpdateBookTopicId(bookId, topicId);
			BookShelfManager shelfFragment = BookShelfManager.getInstance();
			if(shelfFragment!=null){
				shelfFragment.refreshAdapters();
			}
			TextReader textReader = TextReader.getInstance();
			if(textReader!=null){
				textReader.updateLastOffset(bookId, topicId);
			}
		}
	}

	/**
	 * Notifies the stacked activities only when the skin manager accepts the skin. Activities that
	 * are not one of the four base types are left unchanged. The iterator reads the static stack,
	 * so at least one activity must have been pushed.
	 */
	public static boolean applySkin(String skinName) {
		boolean result = SkinManager.getInstance().applySkin(skinName, true);
		if (result) {
			isApplyingSkin = true;
			ActivityStackManager.getInstance();
			Iterator<Activity> iter = ActivityStackManager.getActivityIterator();
			while (iter.hasNext()) {
				Activity activity = iter.next();
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onSkinChanged();
				} else if (activity instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) activity).onSkinChanged();
				} else if (activity instanceof BasePreferenceActivity) {
					((BasePreferenceActivity) activity).onSkinChanged();
				} else if (activity instanceof BaseActivityGroup) {
					((BaseActivityGroup) activity).onSkinChanged();
				}
			}
			isApplyingSkin = false;
		}
		return result;
	}

	/** Shows the books of the shelf again, after a book was added. */
	public void refreshBookshelf() {
		refreshFloatView();
	}

	public static void refreshFloatView() {
		BookShelfManager bookShelf = BookShelfManager.getInstance();
		if(bookShelf!=null){
			bookShelf.refreshAdapters();
		}
	}
	
	/**
	 * With fromTimer set, the current mode is flipped. Otherwise the skin changes only when it
	 * differs from the stored night-mode setting. Leaving night mode restores previousSkinName.
	 */
	public static void toggleNightMode(boolean fromTimer) {
		if (fromTimer) {
			if (SkinManager.getInstance().isNightMode()) {
				applySkin(SkinManager.getInstance().previousSkinName);
			} else {
				applySkin("夜间模式");
			}
		} else {
			if (Config.ReaderSec.iNightmode) {
				if (!SkinManager.getInstance().isNightMode()) {
					applySkin("夜间模式");
				}
			} else {
				if (SkinManager.getInstance().isNightMode()) {
					applySkin(SkinManager.getInstance().previousSkinName);
				}
			}
		}
	}

	public static void resetReadState() {
		MyApplication.pendingBookId = 0;
		MyApplication.pendingBookType = 0;
		MyApplication.pendingTopicId = 0;
		MyApplication.pendingTopicType = 0;
	}

	/**
	 * Matches this process id against the running processes; returns null when no entry matches.
	 */
	private String getCurrentProcessName() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private Bitmap cachedBitmap = null;

	/**
	 * Recycles the bitmap being replaced, so callers must not keep using the old one. Passing the
	 * bitmap already held recycles it and keeps the recycled object, which getCachedBitmap then
	 * reports as null.
	 */
	@SuppressWarnings("deprecation")
	public final void setCachedBitmap(Bitmap pCachedBitmap) {
		if (cachedBitmap != null) {
			if (!cachedBitmap.isRecycled())
				cachedBitmap.recycle();
			cachedBitmap = null;
		}
		cachedBitmap = pCachedBitmap;

	}

	@SuppressWarnings("deprecation")
	public final Bitmap getCachedBitmap() {
		// A bitmap recycled elsewhere is dropped here, so callers get null instead of a recycled
		// object.
		if (cachedBitmap != null) {
			if (cachedBitmap.isRecycled()) {
				cachedBitmap = null;
			}
		}
		return cachedBitmap;
	}

	public final void onVisibilityChanged(boolean visible) {
		// Cancelling first leaves at most one check scheduled after rapid switches.
		handler.removeCallbacks(foregroundChecker);
		// true schedules the foreground check 50 ms later; false handles a return from the
		// background.
		if (visible)
			handler.postDelayed(foregroundChecker, 50);
		else {
			// Runs only when ForegroundCheckTask recorded a background time since the last return.
			if (backgroundTimestamp != -1) {
				// Whole seconds away; for example, 125 000 ms gives 125.
				long bgSeconds = (System.currentTimeMillis() - backgroundTimestamp) / 1000;

				// The password screen needs the token check to pass, the 2 bit of the token type
				// to be set (the default type 2 sets it), and the time away to reach
				// iBackgroundLock minutes. A value of 5 needs 300 seconds.
				if (c.a.a.e.a_2.a(Config.GetString("syspref_usertoken_v4", ""))
						&& (Config.GetInt("syspref_usertoken_type", 2) & 2) != 0
						&& bgSeconds >= Config.SystemSec.iBackgroundLock * 60) {
					Bundle bundle = new Bundle();
					bundle.putInt("default_intent_key", 0);
					bundle.putInt("default_intent_key2", 2);
					ActivityStackManager.getInstance();
					ActivityStackManager.startTopActivityByClass(SetPasswordActivity.class, bundle);
				}
				// After more than iSplashShow minutes away, store data, app services and VIP state
				// are refreshed. The splash screen is then shown for user levels other than 12 and
				// 13.
				if (bgSeconds > OnlineParams.iSplashShow * 60) {
					BookStoreHomeFragment hBookstore = BookStoreHomeFragment
							.getInstance();
					if (hBookstore != null) {
						hBookstore.requestBookStoreData();
					}
					if (MainSlidingActivity.getInstance() != null) {
						MainSlidingActivity.getInstance().initAppServices();
					}
					VipManager.getInstance().refreshVip();
					int vipLevel = VipManager.getInstance().getUserLevel();
					if(vipLevel != 12 && vipLevel != 13){
						Bundle bundle = new Bundle();
						bundle.putBoolean("fromback", true);
						ActivityStackManager.getInstance();
						ActivityStackManager.startTopActivityByClass(Splash.class, bundle);
					}
				}
				// Cleared before the remaining work, so each stay in the background is handled
				// once.
				backgroundTimestamp = -1;

				if (FileSynHelper.getInstance().isLogin(this)) {
					ResetSharingService.start(this);
				}

				// Tells ForegroundService that the app is in front again; nothing is sent if that
				// state was already sent.
				this.setForegroundService(false);
				NetworkManager.getInstance().refresh();
				CoverUploader.getInstance().requestUpload();
				VipManager.getInstance().requestVipState(false, null);
				// Failures to start components are ignored here, as in onCreate, so the remaining
				// steps still run.
				try {
					ComponentHelper.start(this);
				} catch (Exception e) {

				}

				CleanupHelper.cleanup();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the helpers called below can reach getInstance.
		instance = this;
		packageName = getPackageName();
		// A throwaway WebView supplies the system's default user agent string.
		userAgent = new WebView(this).getSettings().getUserAgentString();
		deviceId = DeviceInfo.getImei();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;

			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			// String.valueOf and concatenation both render a missing channel entry as the text
			// "null".
			Object objChannel = appInfo.metaData.get("UMENG_CHANNEL");
			OnlineParams.KChannelKeyPrefix = objChannel + "_entry";
			OnlineParams.KChannelKey = String.valueOf(objChannel);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Runs in every process, before the process-name check below.
		ProcessInitializer.getInstance().init(this);

		// 以下初始化只在主进程中执行
		String processname = getCurrentProcessName();
		// Processes whose names carry these suffixes can stop here, so the setup below runs only
		// for the remaining processes.
		if (c.a.a.e.a_2.a(processname)) {
			if (processname.endsWith(":widget") || processname.endsWith(":cloud_book")
					|| processname.endsWith(":download")	) {
				return;
			}
		}
		if (c.a.a.e.a_2.a(processname)) {
			if (processname.endsWith(":channel")) {
				return;
			}
		}

		try {
			ComponentHelper.start(this);
		} catch (Exception e) {
		}
		UploadRequest.init();
		DeviceEnvironment.register();
		InforSynHelper.init();
		OnlineParams.ParseParamsDelay(this, 0);
		OnlineParams.PrepareCmccParams(this, 0);

		// Both analytics libraries use a ten-minute session gap: 1000 * 600 ms here and 600 s
		// below.
		MobclickAgent.setSessionContinueMillis(1000 * 600);
		MobclickAgent.setCatchUncaughtExceptions(OnlineParams.iUmengErrReport);

		StatService.setSessionTimeOut(600);
		StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
		Config.Parse();
		
		// SkinManager.init reports an automatic switch: -1 means day mode and 1 means night mode,
		// and each value gets a toast; other values show nothing.
		int autoSwtichToWhichMode = SkinManager.init();
		if (autoSwtichToWhichMode == -1) {
			AppUtils.showCenteredToast(this, "焦糖自动为您切换到白天模式\n(提示：可在设置中修改)");
		} else if (autoSwtichToWhichMode == 1) {
			AppUtils.showCenteredToast(this, "焦糖自动为您切换到夜间模式\n(提示：可在设置中修改)");
		}

		// Both receivers are kept in fields so exitApp can unregister them.
		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(homeKeyReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		ListenerRegistry.getInstance().register();
		DictionaryManager.init(this, "海词词典");
	}

	/**
	 * fastMode posts WidgetUpdateTask after 200 ms; otherwise the widget update broadcast is sent
	 * at once.
	 */
	public final void sendWidgetUpdate(boolean fastMode) {
		if (fastMode) {
			handler.postDelayed(new WidgetUpdateTask(this), 200);
		} else {
			sendBroadcast(new Intent("com.fenneLin.APPWIDGET_UPDATE"));
		}
	}

	public final void startMessageService() {
		Intent intent = new Intent(this, ForegroundService.class);
		intent.setAction("com.fenneLin.MSGDELETE");
		startService(intent);
	}

	/**
	 * Acts only when the high-background-run preference is on (default true) and the requested
	 * state differs from the last one sent. While the preference is off, inBackground keeps its
	 * old value.
	 */
	public final void setForegroundService(boolean set) {
		if (Config.GetBoolean("syspref_highbackground_run", true)) {
			if (set == inBackground) {
				return;
			}

			Intent intent = new Intent(this, ForegroundService.class);
			intent.setAction(set ? "com.fenneLin.FOREGROUND"
					: "com.fenneLin.BACKGROUND");
			startService(intent);
			inBackground = set;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Releases components, services, analytics, both receivers, listeners and caches, runs an
	 * optional backup, refreshes the widget, then shuts down network clients, the database and the
	 * log. An exception skips the remaining releases, but the finally block still clears instance
	 * and calls System.exit(0), so the process ends either way.
	 */
	public void exitApp() {
		try {
			ComponentHelper.stop(this);

			AdAssistService.stop(this);
			MobclickAgent.onKillProcess(this);
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
			unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
			ListenerRegistry.getInstance().unregister();
			ServiceHelper.release();
			StorageManager.release();
			StartupTasks.clear();

			// The backup runs at most once per process, and only when iSysBackupType is 1.
			if (Config.FilemanSec.iSysBackupType == 1 && !systemBackupDone) {
				SystemSetting.backupData(this, System.currentTimeMillis());
				systemBackupDone = true;
			}

			sendWidgetUpdate(false);
			DeviceEnvironment.getInstance().unregister();
			ChapterDownloader.release();
			HttpClientManager.shutdown();
			ImageLoader.release();
			HttpManager.shutdown();
			InforSynHelper.destory();
			BookCacheManager.release();
			stopService(new Intent(this, ForegroundService.class));
			ServerApiUtil.release();
			BooksDatabase.Destroy();
			AppLog.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			MyApplication.instance = null;
			System.exit(0);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Below API 21 the runtime does not load secondary dex files by itself, so MultiDex
		// installs them before other code needs them.
		if (Build.VERSION.SDK_INT < 21)//5.0以下系统需手动加载MultiDex
			MultiDex.install(this);
	}
}
