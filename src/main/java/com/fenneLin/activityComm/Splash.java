/*
 * Launch screen that decides where the app goes next. onCreate either hands off early when another
 * activity is already alive (web or push launch, widget tab switch, or a plain finish) or shows
 * the splash, starts the ad load, triggers an update check, loads the last-read book and resolves
 * the stored password token. A non-empty token routes first through the password activity as
 * request 8, whose result releases the ad or the fallback splash. checkLogin and onResume lead
 * into the permission request, and launchNextScreen picks the main screen or reopens the last
 * book. onActivityResult also handles picked and cropped splash images through tempFile,
 * pickedFile and splashFile.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.batchdownload.ChapterSource;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.theme.CleanupHelper;
import com.fenneLin.util.FileUtils;
import com.fenneLin.views.SplashAdListener;
import com.fenneLin.views.SplashAddView;

import common.util.text.strings.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

public class Splash extends BaseActivity implements SplashAdListener {

	/**
	 * Stored password token. Non-empty means the password gate is pending, and it becomes an empty
	 * string once the gate passes; checkLogin and onResume hold back the permission request while
	 * it is non-empty.
	 */
	private String userToken;
	private boolean openTabFromWidget = false;
	private int currentTab;
	private boolean fromWeb = false;
	private boolean fromBack = false;
	private boolean awaitingPassword = false;
	private boolean fromPushNotification = false;
	
	private File splashFile;
	private File pickedFile;
	private File tempFile;
	/**
	 * Ad state: 0 until a callback arrives, 1 after onAdLoaded, -1 after onAdFailed. It is read
	 * when the password gate returns, to decide between showing the ad and showing the fallback
	 * splash.
	 */
	private int splashState = 0;
	private Handler handler = new Handler();
	private SplashAddView splashAdView;
	private ImageSwitcher splashSwitcher;
	private boolean adFinished = false;
	/**
	 * Set on every pause; once set, checkLogin stops acting and onResume drives the permission
	 * request instead.
	 */
	private boolean wasPaused = false;
	/**
	 * Set to 1 when launched over a live activity from web or push; launchNextScreen then only
	 * forwards the extras to the main screen.
	 */
	private int launchMode = 0;
	Runnable splashRunnable = new SplashPermissionRunnable(this);
	private String bookName;
	private long uniqueId;
	private boolean isCartoon;
	private BookMeta.MBookSimpleInfo lastBook;
	private boolean hasSync;
	private boolean directToRead;
	private String bookFilePath;
	private int onlineType;
	private int fileType;
	private int enterType;
	/**
	 * True when the token came from the legacy key on this launch; the password gate's result is
	 * then accepted whatever its result code.
	 */
	private boolean tokenMigrated = false;
	private android.support.v7.app.n dialog;

	/**
	 * Returns null when the file can't be opened (the stack trace is printed) or its content
	 * doesn't decode as an image.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			FileInputStream stream = new FileInputStream(f);
			b = BitmapFactory.decodeStream(stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Shows an image in the switcher's current view and tags the view with the type. Type 2 sets
	 * slide animations on the switcher, type 1 fades in the given bitmap and makes the view
	 * clickable, and any other type fades in the built-in splash drawable and ignores b, which is
	 * why onAdFailed can pass null.
	 */
	@SuppressWarnings("deprecation")
	private void showSplash(Bitmap b, int type) {
		ImageView showView = (ImageView) splashSwitcher.getCurrentView();
		showView.setClickable(false);
		showView.setTag(Integer.valueOf(type));
		if (type == 2) {
			showView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			splashSwitcher.setInAnimation(AnimationUtils
					.loadAnimation(this, R.anim.transit_in_fromright));
			splashSwitcher.setOutAnimation(AnimationUtils
					.loadAnimation(this, R.anim.transit_out_fromright));
			showView.setImageDrawable(new BitmapDrawable(b));
		} else if (type == 1) {
			showView.setClickable(true);
			showView.setScaleType(ImageView.ScaleType.FIT_XY);
			final Animation fadeIn_logo = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in_logo_anim);
			showView.startAnimation(fadeIn_logo);
			showView.setImageDrawable(new BitmapDrawable(b));
		}else {
			showView.setScaleType(ImageView.ScaleType.FIT_XY);
			final Animation fadeIn_logo = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in_logo_anim);
			showView.startAnimation(fadeIn_logo);
			showView.setImageResource(R.drawable.splash_click);
		}
	}

	/**
	 * Launches the crop action with aspect ratio and output size equal to the switcher's current
	 * size, so a 1080x1920 view yields a 1080x1920 JPEG. The result is written to tempFile and
	 * comes back as request 102.
	 */
	private void cropImage(Uri uri) {
		int viewWidth = splashSwitcher.getWidth();
		int viewHeight = splashSwitcher.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", viewWidth);
		intent.putExtra("aspectY", viewHeight);
		intent.putExtra("outputX", viewWidth);
		intent.putExtra("outputY", viewHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		openTabFromWidget = intent.getBooleanExtra("widget_open_TAB", false);
		// The tab falls back to the saved last_index, and to 1 when that isn't saved either.
		currentTab = intent.getIntExtra("currenttab", Config.GetInt("last_index", 1));
		fromWeb = intent.getBooleanExtra("fromweb", false);
		fromBack = intent.getBooleanExtra("fromback", false);
		fromPushNotification =  intent.getBooleanExtra("pushNotification", false);
	}

	private void openPasswordActivity() {
		// Marks the gate as open; onActivityResult clears the flag when request 8 returns.
		awaitingPassword = true;
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("default_intent_key", 0);
		intent.putExtra("default_intent_key2", 2);
		ActivityStackManager.getInstance().startTopActivityForResult(intent, 8);
	}

    /**
     * Builds a dialog only when none is held or the held one isn't showing, so repeated permission
     * callbacks don't stack dialogs.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    final void showRationaleDialog(permissions.dispatcher.PermissionRequest request) {
        if (dialog == null || !dialog.isShowing())
			dialog = new android.support.v7.app.o(this).c().b()
					.b("退出", new PermissionExitClickListener(this,request))
					.a("前往开启", new PermissionRetryClickListener(this,request))
					.e();
    }

    /**
     * Clears the force-not-fullscreen flag before setting fullscreen, since the platform lets that
     * flag override FLAG_FULLSCREEN when both are set.
     */
    @Override
    public final void setFullscreen(){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
    }

    /**
     * Uses the same single-dialog guard as showRationaleDialog, with a tips layout whose own click
     * is handled as well as the two buttons.
     */
    final void showPermissionTips() {
        if (dialog == null || !dialog.isShowing()){
			View view = LayoutInflater.from(this).inflate(R.layout.permission_tips, null);
			view.setOnClickListener(new PermissionTipsClickListener(this));
			dialog = new android.support.v7.app.o(this).b(view)
					.b().b("退出", new SplashExitClickListener(this))
					.a("前往开启", new ViewClickDelegateListener(this,view))
					.e();
        }
    }

	/**
	 * Starts the next screen and finishes the splash. In launchMode 1 the main screen gets the
	 * original extras plus currentTab, unless a web launch carried brongtofront, in which case the
	 * splash only finishes.
	 */
	final void launchNextScreen() {
		if (launchMode == 1) {
			Bundle bundle = getIntent().getExtras();
			if (!fromWeb || bundle.get("brongtofront") == null) {
				Intent intent = new Intent(this, MainSlidingActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("currenttab", currentTab);
				ActivityStackManager.getInstance().startTopActivity(intent);
			}
			finish();
		} else {
			// Upgrade path; the stored version code is -1 on a first install. From a stored 20,
			// both steps run (themes deleted with a toast if any were, then the migration); from
			// 30 only the migration runs; from -1 neither runs and the current code is just
			// recorded.
			int lastVersionCode = Config.GetInt("sys_newversion_func", -1);
			if (lastVersionCode < MyApplication.versionCode) {
				if (lastVersionCode >= 0 && lastVersionCode < 24 && Config.DeleteAllAppTheme()) {
					AppUtils.showCenteredToast(this, "~您的皮肤版本过低,请前往\"个性阅读\"下载最新最炫皮肤包~");
				}
				if (lastVersionCode >= 0 && lastVersionCode <= 45)
					Config.MigrateToDB(false);
				// A relaunch from back doesn't record the version, so the upgrade path runs again
				// on the next ordinary launch.
				if (!fromBack) {
					Config.PutInt("sys_newversion_func", MyApplication.versionCode);
					startActivity(new Intent(this, MainSlidingActivity.class));
				}
			} else {
				if (!fromBack) {
					// Reopening the last book applies only to ordinary launches that have the
					// direct-to-read setting and a saved book path.
					if (directToRead && bookFilePath != null && !fromWeb && !fromPushNotification) {
						String realPath = bookFilePath;
						// File types 4 and 5 store a path that needs resolving. The resolved path
						// is used only for the existence check; the readers receive the stored
						// path.
						if(fileType==5||fileType==4){
							realPath = BookFileInfo.toRealPath(bookFilePath);
						}
						File file = new File(realPath);
						if (file.exists()) {
							// A cartoon opens only if prepareBook returns 0; otherwise nothing is
							// started, but the splash still finishes.
							if (isCartoon) {
								if(ChapterSource.getInstance().prepareBook(bookFilePath)==0) {
									Bundle parm = new Bundle();
									parm.putString("default_intent_key", bookFilePath);
									ActivityStackManager.getInstance().startTopActivityByClass(ReaderOfUmdCartoon.class, parm);
								}
							} else {
								Bundle extras = new Bundle();
								extras.putLong("uniqueid", uniqueId);
								extras.putBoolean("hasSyn", hasSync);
								extras.putString("filename", bookFilePath);
								extras.putString("bid", String.valueOf(lastBook.bookId));
								extras.putInt("onlinetype", onlineType);
								extras.putInt("entertype", enterType);
								extras.putParcelable("bookinfo", lastBook);
								TextReader.startReader(extras);
							}
							finish();
							// Returns early so the finish at the end of the method isn't called a
							// second time.
							return;
						}
						// Reached only when the saved book file no longer exists.
						Toast.makeText(Splash.this, "最后阅读书籍已被移除", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(this, MainSlidingActivity.class));
						finish();
						return;
					} else {
						Intent intent = new Intent(this, MainSlidingActivity.class);
						// Web and push launches pass their extras on to the main screen.
						if (fromWeb || fromPushNotification) {
							Bundle bundle = getIntent().getExtras();
							intent.putExtras(bundle);
						}
						intent.putExtra("currenttab", currentTab);
						ActivityStackManager.getInstance().startTopActivity(intent);
					}
				}
			}
			// Reached by every branch that didn't return, including fromBack, which starts
			// nothing.
			finish();
		}
	}

	/**
	 * Only records the state; onActivityResult calls showAd for this state when the password gate
	 * passes.
	 */
	@Override
	public final void onAdLoaded() {
		splashState = 1;
	}

	@Override
	public final void onAdFailed() {
		// Detaches the listener first so no further ad callbacks reach this activity, then shows
		// the built-in splash and schedules the next step after 2 seconds.
		splashAdView.adListener = null;
		splashState = -1;
		splashSwitcher.setVisibility(View.VISIBLE);
		splashAdView.setVisibility(View.GONE);
		showSplash(null, 0);
		splashAdView.postDelayed(new SplashInitRunnable(this), 2000L);
	}

	/**
	 * Moves on to the permission request only when no password is pending, adFinished is false and
	 * the activity hasn't been paused since creation.
	 */
	@Override
	public final void checkLogin() {
		if (userToken.length() > 0 || adFinished)
			return;
		if (wasPaused)
			return;
		SplashPermissionHelper.requestPermissions(this);
	}

	/**
	 * A result code of -1 on requests 100, 101 and 102 handles the splash image, and request 8 is
	 * the password gate. Every other request, and the image requests that end without starting a
	 * crop, clear adFinished and schedule the delayed init after 2 seconds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			switch (requestCode) {
			case 100:
			case 102: {
				// A non-empty tempFile means the crop has already written its output. It becomes
				// splashFile, and its path is saved and shown as type 1 only if it decodes.
				if (tempFile.exists() && tempFile.length() > 0) {
					tempFile.renameTo(splashFile);
					Bitmap sb = decodeFile(splashFile);
					if (sb != null) {
						Config.PutString("splash_path",
								splashFile.getAbsolutePath());
						showSplash(sb, 1);
					}
					break;
				}
				// Otherwise the picked content is copied into pickedFile and sent to crop; a
				// failed copy or any exception falls through to the break.
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				try {
					InputStream input = resolver.openInputStream(uri);
					boolean ok = FileUtils
							.copyStream(input, pickedFile);
					input.close();
					if (ok) {
						cropImage(Uri.fromFile(pickedFile));
						return;
					}
				} catch (Exception e) {
				}
			}
			break;
			case 101: {
				// Request 101 expects the picture already in pickedFile and crops it; a missing or
				// empty file falls through.
				if (pickedFile.exists() && pickedFile.length() > 0) {
					cropImage(Uri.fromFile(pickedFile));
					return;
				}
			}
			break;
			}
		}
		if (requestCode == 8) {
			awaitingPassword = false;
			// Passing the gate clears the token so checkLogin and onResume can proceed, then
			// releases whichever ad outcome has already arrived; if neither has arrived, nothing
			// is shown here.
			if (resultCode == -1 || tokenMigrated) {
				userToken = "";
				if (splashState == 1) {
					splashAdView.showAd();
				} else if (splashState == -1)
					onAdFailed();
				return;
			} else if (resultCode == 0 && data != null)
				finish();
			return;
		}
		adFinished = false;
		splashAdView.postDelayed(new SplashDelayedInitRunnable(this), 2000L);
	}

	/**
	 * Reapplies the theme when the configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyTheme();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		MyApplication.sessionCount = 0;
		Activity previousActivity = ActivityStackManager.getInstance().getPreviousActivity();
		// Another live activity means the app is already running. Web and push launches go
		// straight to the permission request without a splash, a widget tab request switches the
		// existing main screen's page, and any other launch except fromBack just finishes.
		if (previousActivity != null && !previousActivity.isFinishing()) {
			if (fromWeb || fromPushNotification) {
				launchMode = 1;
				SplashPermissionHelper.requestPermissions(this);
				return;
			}
			if (openTabFromWidget) {
				// If no main screen instance remains after unwinding the stack, execution falls
				// through and shows a normal splash.
				ActivityStackManager.getInstance().finishUntilClass(MainSlidingActivity.class);
				MainSlidingActivity mainActivity = MainSlidingActivity.getInstance();
				if (mainActivity != null) {
					mainActivity.switchPage(currentTab);
					finish();
					return;
				}
			}else if(!fromBack){
				finish();
				return;
			}
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CleanupHelper.cleanup();
		setContentView(R.layout.splash);
		splashSwitcher = (ImageSwitcher) findViewById(R.id.splash_is);
		// The switcher receives a single ImageView, which showSplash uses as the current view.
		ImageView imageView = new ImageView(this);
		splashSwitcher.addView(imageView);

		splashAdView = (SplashAddView) findViewById(R.id.splashAd);
		splashAdView.adListener = this;
		splashAdView.startLoad();
		applyTheme();
		// Update check compares only the day of month with the stored day. On a different day it
		// requests an update; on the same day it requests only while the stored count is below
		// OnlineParams.KMaxUpdateCountPDay. For example, stored day 5 with today 6 requests, and
		// stored 5 with today 5 and a count of 3 requests only if the limit is above 3.
		int splashUpdateday = Config.GetInt("lastupdateday", -1);
		int splashUpdatecount_pdays = Config.GetInt("updatecount_pday", 0);
		Time t = new Time();
		t.setToNow();
		int today = t.monthDay;
		if (today != splashUpdateday) {
			ServerApiUtil.getInstance(getApplicationContext()).requestUpdate(true);
		} else {
			if (splashUpdatecount_pdays < OnlineParams.KMaxUpdateCountPDay) {
				ServerApiUtil.getInstance(getApplicationContext()).requestUpdate(true);
			}
		}
		directToRead = Config.ReaderSec.iDirectToRead;
		Map<String, Object> lastInfo = Config.getLastBookInfo();
		// Without last-book info, lastBook and bookFilePath stay null, which launchNextScreen
		// treats as nothing to reopen; file type 1 marks a cartoon.
		if (lastInfo != null){
			lastBook = new BookMeta.MBookSimpleInfo();
			AppUtils.copyBookInfoFromMap(lastBook, lastInfo);
			bookName = lastBook.bookName;
			uniqueId = (Long) lastInfo.get("uniqueid");
			hasSync = (Boolean) lastInfo.get("hasSyn");
			bookFilePath = (String) lastInfo.get("file_fullname");
			fileType = (Integer) lastInfo.get("file_type");
			onlineType = (Integer) lastInfo.get("onlinetype");
			isCartoon = fileType == 1;
		}
		tokenMigrated = false;
		// The v4 key wins when present, but a token whose type lacks bit 0x2 is dropped; a missing
		// type counts as 2 and keeps it. Without the v4 key the legacy token is read,
		// tokenMigrated is set and an empty v4 key is written, so later launches take the first
		// branch.
		if (Config.ContainKey("syspref_usertoken_v4")) {
			userToken = Config.GetString("syspref_usertoken_v4", "");
			if (userToken.length() > 0) {
				int n = Config.GetInt("syspref_usertoken_type",2);
				if ((n & 0x2) == 0) {
					userToken = "";
				}
			}
		} else {
			tokenMigrated = true;
			userToken = Config.GetString("syspref_usertoken", "");
			Config.PutString("syspref_usertoken_v4", "");
		}
		if (userToken.length() > 0) {
			openPasswordActivity();
		}
	}

	/**
	 * A new launch intent re-reads the extras and, while the password is still pending, opens the
	 * gate again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readIntentExtras();
		if (StringUtils2.isNotEmpty(userToken))
			openPasswordActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("ttttttttttttttttt onPause");
		wasPaused = true;
	}

	/**
	 * Forwards the grant results to the helper that made the request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SplashPermissionHelper.onRequestResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("ttttttttttttttttt onResume");
		// While a password is pending, only the gate's result lets the launch go on.
		if (wasPaused && !StringUtils2.isNotEmpty(userToken)) {
			SplashPermissionHelper.requestPermissions(this);
		}
	}

}
