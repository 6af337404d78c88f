/*
 * Hosts the app's main screen: a two-page CustomMainViewPager (bookstore home at index 0,
 * bookshelf at index 1) inside a sliding-menu layout whose behind view holds a MenuFragment tagged
 * "3". onCreate builds the menu, the pager and its reflection-installed scroller, picks the start
 * page, replays web or push intents through delayed tasks and starts background requests through
 * initAppServices. onNewIntent replays those intents after finishing activities above this one.
 * The static instance returned by getInstance and the static styleList are shared with other
 * classes; the instance is set in onCreate and cleared when finishing or destroyed. Theme,
 * menu-state, activity-result and key events are fanned out to the page fragments in dataList, and
 * back presses run a two-press quit check, an optional backup and an exit dialog on the first exit
 * of a day.
 */
package com.fenneLin.activityComm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.ad.AdExposureTracker;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.misc.DialogManager;
import com.fenneLin.misc.ListenerRegistry;
import com.fenneLin.misc.ShutdownListener;
import com.fenneLin.misc.VipManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.DeviceInfo;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.theme.StatusBarUtil;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CustomMainViewPager;
import com.fenneLin.views.MainPageTransformer;
import com.fenneLin.views.OnCloseListener;
import com.fenneLin.views.OnOpenListener;
import com.fenneLin.views.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainSlidingActivity extends SlidingFragmentActivity implements
		ShutdownListener {
	/**
	 * Set in onCreate and cleared in onPause (when finishing) or onDestroy; getInstance returns
	 * null outside that window.
	 */
	private static MainSlidingActivity mesObj = null;
	private static final Interpolator scrollInterpolator = new SmoothInterpolator();
	public CustomMainViewPager viewPager;
    /**
     * Shared by every instance and other classes; addStyle keeps keys unique ignoring case, and
     * onResume uses its size to decide on a shelf refresh.
     */
    public static List<MBookStoreStyle> styleList = new ArrayList<MBookStoreStyle>();
	/**
	 * Page fragments in pager order: index 0 is BookStoreHomeFragment and 1 is BookShelfManager,
	 * which onPause and onResume rely on when they test for item 1. Null until onCreate fills it.
	 */
	private List<BaseFragment> dataList;
	private NetworkConnectChangedReceiver networkReceiver;
	boolean onFirstResume = true;
	public MBookStoreStyle styleB;
	public MBookStoreStyle styleC;
	public MBookStoreStyle styleD;
	public MBookStoreStyle styleE;
	public MBookStoreStyle styleF;
	String h5Url;
	String tipsPicUrl;
	String coinStateText;
	String coinBannerUrl;
	String newPersonUrl;
	String exitTitle;
	public MBookStoreStyle continueSvipStyle;
	public MBookStoreStyle freeSvipStyle;
	public MBookStoreStyle takeCoinStyle;
	public MBookStoreStyle exitStyle;
	public MBookStoreStyle newPersonStyle;
	String continueSvipTitle;
	String freeSvipTitle;
	String takeCoinTitle;
	String rankTitle;
	String newPersonTitle;
	
	/**
	 * Inserts style at the front when head is true, otherwise at the end, unless an entry with the
	 * same key already exists ignoring case; contains stays true only while no match is found.
	 * With keys [a, B], adding "b" matches B and nothing is added. A null style or key throws
	 * inside the try and is silently ignored.
	 */
	public static void addStyle(MBookStoreStyle style, boolean head) {
		try {
			boolean contains = true;
			int size = styleList.size();
			for (int i = 0; i < size; i++) {
				if (styleList.get(i).key.equalsIgnoreCase(style.key)) {
					contains = false;
					break;
				}
			}
			if (contains) {
			    if (head) {
			        styleList.add(0, style);
			    }
			    else {
			        styleList.add(style);
			    }
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Builds a style from string extras, parsing the numeric ones, then opens its page; absent
	 * keys get the defaults below, such as bookstore 1, subjecttype 7 and itemType 5. A parse
	 * failure or a null bundle jumps to the catch, which keeps fields already set and sets
	 * itemType to Integer.MIN_VALUE; the page is opened either way. With contentType "3" and id
	 * "x": contentType becomes 3, name "", then Long.parseLong("x") throws, so itemType is
	 * MIN_VALUE.
	 */
	public static void startFromBundle(Context context, Bundle bundle) {
		MBookStoreStyle style = new MBookStoreStyle();
		try {
			if (bundle.containsKey("contentType")) {
				style.contentType = Integer.parseInt(bundle.getString("contentType"));
			} else {
				style.contentType = Integer.MIN_VALUE;
			}
			if (bundle.containsKey("name")) {
				style.name = bundle.getString("name");
			} else {
				style.name = "";
			}
			style.title = style.name;
			if (bundle.containsKey("id")) {
				style.id = Long.parseLong(bundle.getString("id"));
			} else {
				style.id = 0;
			}
			if (bundle.containsKey("bookstore")) {
				style.bookstoreType = Integer.parseInt(bundle.getString("bookstore"));
			} else {
				style.bookstoreType = 1;
			}
			if (bundle.containsKey("url")) {
				style.url = bundle.getString("url");
			} else {
				style.url = "";
			}
			if (bundle.containsKey("labelId")) {
				style.labelId = Long.parseLong(bundle.getString("labelId"));
			} else {
				style.labelId = 0;
			}
			if (bundle.containsKey("insertid")) {
				style.insertId = Long.parseLong(bundle.getString("insertid"));
			} else {
				style.insertId = 0;
			}
			if (bundle.containsKey("inserttype")) {
				style.insertType = Integer.parseInt(bundle.getString("inserttype"));
			} else {
				style.insertType = 0;
			}
			if (bundle.containsKey("subjectid")) {
				style.subjectId = Long.parseLong(bundle.getString("subjectid"));
			} else {
				style.subjectId = 9223372036854775804L;
			}
			if (bundle.containsKey("subjecttype")) {
				style.subjectType = Integer.parseInt(bundle.getString("subjecttype"));
			} else {
				style.subjectType = 7;
			}
			if (bundle.containsKey("itemType")) {
				style.itemType = Integer.parseInt(bundle.getString("itemType"));
			} else {
				style.itemType = 5;
			}
		} catch (Exception e) {
			style.itemType = Integer.MIN_VALUE;
		}
		BookStoreStyleBaseFragment.startStylePage(context, style, Integer.MAX_VALUE);
	}
	/**
	 * Created in onCreate, attached under tag "3" and registered as the sliding menu's open and
	 * close listener; refreshTheme finds it by that tag.
	 */
	private MenuFragment menuFragment;
	
	public static MainSlidingActivity getInstance() {
		return mesObj;
	}
	
	/**
	 * Acts only when the current intent carries fromweb true. freshBook is true from onCreate, so
	 * nothing is finished; from onNewIntent it is false, so activities above this one are finished
	 * first. The extras go to ActivityBundleTask, posted on viewPager to run on the UI thread at
	 * least 50 ms later, after the calling lifecycle method has returned.
	 */
	private void handleWebIntent(boolean freshBook) {
		if (getIntent().getBooleanExtra("fromweb", false)) {
			if (!freshBook) {
				ActivityStackManager.getInstance()
						.finishUntilClass(MainSlidingActivity.class);
			}
			
			final Bundle bundle = getIntent().getExtras();
			viewPager.postDelayed(new ActivityBundleTask(this, bundle), 50);
		}
	}

	/**
	 * Same flow as handleWebIntent for intents flagged pushNotification, handing the extras to
	 * PushBundleTask; an intent carrying both flags runs both tasks.
	 */
	private void handlePushIntent(boolean freshBook) {
		if (getIntent().getBooleanExtra("pushNotification", false)) {
			if (!freshBook) {
				ActivityStackManager.getInstance()
						.finishUntilClass(MainSlidingActivity.class);
			}
			final Bundle bundle = getIntent().getExtras();
			viewPager.postDelayed(new PushBundleTask(this, bundle), 50);
		}
	}
	
	/**
	 * Scrolls with animation; does nothing while viewPager is still null before onCreate looks it
	 * up.
	 */
	private void selectPage(int index) {
		if (viewPager != null)
			viewPager.setCurrentItem(index, true);
	}

	/**
	 * Always resets the window background; change true also reapplies the theme to the menu
	 * fragment and each page fragment. onCreate passes false because dataList is still null at
	 * that point and the loop would throw.
	 */
	private void refreshTheme(boolean change) {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		if (change) {
			Fragment menu = getSupportFragmentManager().findFragmentByTag("3");
			if (menu != null) {
				((BaseFragment) menu).applyTheme(false);
			}
			for (int i = 0; i < dataList.size(); i++) {
				BaseFragment baseFragment = dataList.get(i);
				if (baseFragment != null) {
					baseFragment.applyTheme(false);
				}
			}
		}
	}

	@Override
	public final void applyTheme() {
		StatusBarUtil.setNightMode(Config.ReaderSec.iNightmode, getWindow());
		refreshTheme(true);
	}

	/**
	 * Skips when page is already current; if reading the current item throws, for example with a
	 * null viewPager, the exception is swallowed and selectPage's own null check applies.
	 */
	public final void switchPage(int page) {
		try {
			if (page == viewPager.getCurrentItem()) {
				return;
			}
		} catch (Exception e) {
		}
		selectPage(page);
	}

	@Override
	public final void a(boolean show) {
		// After the base handling, tells each page fragment that the menu state changed; dataList
		// may still be null, hence the check.
		super.a(show);
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				BaseFragment baseFragment = dataList.get(i);
				if (baseFragment != null)
					baseFragment.onMenuStateChanged();
			}
		}
	}
	public final void onSlidingPageChanged(int pageIndex) {
		i().c(pageIndex);
		// Pager swiping is turned off on page index 2 and back on for any other index.
		if (pageIndex == 2) {
			viewPager.setScrollEnabled(false);
		}
		else {
			viewPager.setScrollEnabled(true);
		}
	}

	/**
	 * Called at the end of onCreate. Creates a high-importance notification channel on API 26 and
	 * above, installs a VM policy, records the notch padding flag that onStart reads, then issues
	 * bookstore requests whose listeners receive this activity; login state chooses between the
	 * coin-banner and new-person requests. Failures in the channel and policy blocks are
	 * swallowed.
	 */
	public final void initAppServices() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("readerlekan",
						"通知消息",
						NotificationManager.IMPORTANCE_HIGH);
				NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.createNotificationChannel(channel);
			}
		} catch (Exception e) {
		}
		try {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			if (Build.VERSION.SDK_INT >= 18) {
				builder.detectFileUriExposure();
			}
		} catch (Exception e) {
		}
		AppUtils.needsExtraPadding = AppUtils.hasNotchScreen(this);
        BookStoreManager.getInstance().requestStyle(14L, 554, new NewDataForH5Listener(this));
		BookStoreManager.getInstance().requestStyle(10L, 544, new StyleTipsPicListener(this));
		BookStoreManager.getInstance().requestStyle(3201L, 545, new StyleListDispatcher(this));
		BookStoreManager.getInstance().requestCoinState(new CoinStateListener(this));
		// Full-screen reading is switched off when screenDiffPx is positive and is_set_full_screen
		// is unset or true.
		if (Config.ReaderSec.iFullScreen && AppUtils.screenDiffPx > 0 && Config.GetBoolean("is_set_full_screen", true)) {
			Config.ReaderSec.iFullScreen = false;
		}
		if (InforSyn.getInstance().isLogin(this)) {
			BookStoreManager.getInstance().requestCoinBanner(new CoinBannerDataListener(this));
		}
		else {
			BookStoreManager.getInstance().requestNewPersonData(new NewPersonDataListener(this));
		}
	}

	@Override
	public final void onPageChangedRefresh(int position) {
		// position is ignored; the fragment of the item current at call time is refreshed.
		BaseFragment baseFragment = dataList.get(viewPager.getCurrentItem());
		if (baseFragment != null) {
			baseFragment.refreshPage();
		}
	}
	public final void toggleMenu() {
		try {
			// Calls b(true) or a(true) on the SlidingMenu depending on c(); any exception is
			// swallowed.
			SlidingMenu slidingMenu = i();
			if (slidingMenu.c())
			    slidingMenu.b(true);
			else
			    slidingMenu.a(true);
		} catch (Exception e) {
		}
	}
	public final void restartMain() {
		// Finishes the activities above this one, then this one.
		ActivityStackManager.getInstance().finishUntilClass(MainSlidingActivity.class);
		finish();
	}

	public final void showUsbModeDialog() {
		DialogBuilder.showDefaultDialog(this, true)
						.setTitle("USB模式下无法加载存储卡，退出USB模式后将自动恢复")
						.setButtons("退出应用", null)
						.setCallback(new ActivityFinishOnEventListener(this));
	}
	@Override
	public final void onShutdown() {
		Config.Save();
	}
	public final void updateFragments() {
		for (int i = 0; i < dataList.size(); i++) {
			BaseFragment baseFragment = dataList.get(i);
			if (baseFragment != null)
				baseFragment.refreshUserHead();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes both to the current page fragment and to the menu fragment, so a
		// request started from either reaches it.
		BaseFragment baseFragment = dataList.get(viewPager.getCurrentItem());
		if (baseFragment != null) {
			baseFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (menuFragment != null) {
			menuFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 0 means no back press recorded; otherwise the time of the last back press that showed the
	 * quit toast.
	 */
	private long last_press_time = 0;
    /**
     * Set in onPause when leaving while on page 1, the shelf; consumed and reset in onResume.
     */
    private boolean on_second_page = false;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Assigned first so getInstance already returns this during the rest of onCreate.
		mesObj = this;
		
		try {
		    // Any failure reading the device id is swallowed, leaving MyApplication.deviceId
		    // unchanged.
		    MyApplication.deviceId = DeviceInfo.getImei();
		} catch (Exception e) {
		}
		setContentView(R.layout.mainactivity);
		refreshTheme(false);
		menuFragment = new MenuFragment();
		j();
		
		ViewGroup.LayoutParams layoutParams = null;
		// set the Behind View
		View menuLayout = getLayoutInflater().inflate(
                R.layout.menu_frame, null);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		a(menuLayout); 
		
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment, "3").commit();

		// customize the SlidingMenu
		SlidingMenu sm = i();
		sm.a(0);
		sm.f((int) sm.getResources().getDimension(
				R.dimen.shadow_width));
		sm.e(R.drawable.shadow);
		sm.b((int) sm.getContext().getResources()
                .getDimension(R.dimen.slidingmenu_offset));
		sm.c(true);
		sm.a(0.5f);
		sm.c(1);
		sm.d(1);
		sm.a();
		// Both casts require MenuFragment to implement OnOpenListener and OnCloseListener,
		// otherwise they throw.
		sm.a((OnOpenListener)menuFragment);
		sm.a((OnCloseListener)menuFragment);

		viewPager = (CustomMainViewPager) findViewById(R.id.main_vPager);

		// dataList is null on a fresh instance; clearing covers a repeated onCreate on the same
		// object.
		if (dataList != null) {
			dataList.clear();
		} else {
			dataList = new ArrayList<BaseFragment>();
		}
		dataList.add(new BookStoreHomeFragment());
		dataList.add(new BookShelfManager());

		MainPagerAdapter adapter = new MainPagerAdapter(this,
				getSupportFragmentManager(), dataList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		viewPager.setPageTransformer(false, new MainPageTransformer());
		
		// replace the pager's scroller to control the page switch animation
		try {
			Field mScroller = null;
			// Swaps ViewPager's private mScroller field for a DelayedScroller using
			// scrollInterpolator; if the lookup or set fails, the trace is printed and the default
			// scroller stays.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			DelayedScroller scroller = new DelayedScroller(this,
			        MainSlidingActivity.this, scrollInterpolator);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// the page Splash names, or as Splash falls back: the last one shown, at first the shelf
		selectPage(getIntent().getIntExtra("currenttab", Config.GetInt("last_index", 1)));
		Config.checkDefaultGroup();
		DialogManager.getInstance().init();
		// true: intents handled at creation do not finish any activities.
		handleWebIntent(true);
		handlePushIntent(true);
		ListenerRegistry.getInstance().register(this);
		if (FileSynHelper.getInstance().isLogin(this)) {
			ResetSharingService.start(MainSlidingActivity.this);
		}
        VipManager.getInstance().requestVipState(false, null);
        AdAssistService.start2(this);
		AdExposureTracker tracker = AdExposureTracker.getInstance();
		// The device-info upload runs while the stored sysprf_ad_device_info count is at most 3,
		// with an absent value counting as 0; this method never changes that value.
		if (Config.GetInt("sysprf_ad_device_info", 0) <= 3) {
			HttpRequest request = new HttpRequest(0, Config.getAdBaseUrl() + "/api/ad/ad/sendDeviceInfo",
					tracker);
			HttpManager.getInstance().send(request);
		}
		VipManager.getInstance().refreshVip();
		AppUtils.hasNavBarOnScreen(this);
		initAppServices();

		// The receiver registered here is unregistered in onDestroy; a failed registration is
		// ignored.
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			networkReceiver = new NetworkConnectChangedReceiver();
			registerReceiver(networkReceiver, intentFilter);
		}catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// All steps share one try, so an exception from any of them, for example a null viewPager
		// or unregisterReceiver on a receiver never registered, skips the steps after it.
		try {
    		super.onDestroy();
    		ListenerRegistry.getInstance().unregister(this);
    		Config.PutInt("last_index", viewPager.getCurrentItem());
    		mesObj = null;
    		unregisterReceiver(networkReceiver);
		}
		catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns true, so no key reaching here is passed to default handling; the activity
		// leaves only through the finish calls below. When i().c() is true, back and menu call
		// toggleMenu; otherwise the current page fragment gets the key first.
		int k = event.getKeyCode();
		if (i().c()) {
			if (k == KeyEvent.KEYCODE_BACK || k == KeyEvent.KEYCODE_MENU) {
				toggleMenu();
			}
		}
		else {
			if (!dataList.get(viewPager.getCurrentItem()).onKeyDown(keyCode, event)) {
				if (k == KeyEvent.KEYCODE_MENU) {
					toggleMenu();
				} 
				else if (k == KeyEvent.KEYCODE_BACK) {
					// With quit confirmation on (the default), exit needs two back presses under
					// 3500 ms apart: presses at 10000 and 12000 ms exit, while 10000 then 14000
					// shows the toast again and restarts the window from 14000.
					if (Config.GetBoolean("syspref_quitconfirm", true)) {
						if (last_press_time <= 0) {
							last_press_time = System.currentTimeMillis();
	                        Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
	                        return true;
						}
						long now = System.currentTimeMillis();
						if (now - last_press_time >= 3500) {
                            last_press_time = now;
                            Toast.makeText(this, "再次按返回键退出应用", Toast.LENGTH_SHORT).show();
                            return true;
						}
					}
	                long exittime = System.currentTimeMillis();
	                // The backup timestamp is written only once, while it is still 0.
	                if (Config.GetLong("syspref_backup_timestap", 0) == 0) {
	                    Config.PutLong("syspref_backup_timestap", exittime);
	                }
	                if (Config.FilemanSec.iSysBackupType == 1) {
	                    SystemSetting.backupData(MainSlidingActivity.this, exittime);
	                    MyApplication.systemBackupDone = true;
	                }
					try {
						// is_show_exit is true only when the previous exit was on another day, and
						// the exit time is then stored, so the dialog appears on the first exit of
						// a day and later exits that day finish at once.
						if (!AppUtils.isSameDay(Config.GetLong("is_sameday_exit", 0))) {
							Config.PutBoolean("is_show_exit", true);
						}else {
							Config.PutBoolean("is_show_exit", false);
						}
						Config.PutLong("is_sameday_exit",System.currentTimeMillis());
						if (Config.GetBoolean("is_show_exit",true)) {
							String BanPic = Config.GetString("exit_banner","");
							String text = Config.GetString("exit_tips", "");
							Bitmap bannerBitmap = null;
							// The banner is optional: without exit_banner the dialog shows no
							// bitmap; without exit_tips no dialog is shown and the activity
							// finishes.
							if (!TextUtils.isEmpty(BanPic)) {
								bannerBitmap = AppUtils.decodeSampledPath(ImageLoader.getInstance().getFilePath(BanPic+".jpg",ImageLoader.getInstance().cacheDir),-1,-1);
							}
							if (!TextUtils.isEmpty(text)) {
								SlideDialog dialog = AppUtils.showImageDialog(this,bannerBitmap, text, exitTitle, "先退了，下次再来", false);
								// Both click listeners receive the dialog; any exception in this
								// block is swallowed, leaving the activity open.
								dialog.findViewById(R.id.confirm_tv).setOnClickListener(new DismissAndOpenStyleClickListener(this,dialog));
								dialog.findViewById(R.id.close_tv).setOnClickListener(new DismissAndFinishClickListener(this,dialog));
							} else {
								finish();
							}
						}else {
							finish();
						}
					}catch (Exception e){}
				}
			}
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the handlers below read the new intent's extras instead of the launch
		// intent's.
		setIntent(intent);
		handleWebIntent(false);
		handlePushIntent(false);
	}
	@Override
	protected void onPause() {
		super.onPause();
        // When finishing, this repeats onDestroy's cleanup, so it happens even if onDestroy's try
        // stops early.
        if (isFinishing())  {
    		ListenerRegistry.getInstance().unregister(this);
            Config.Save();
    		Config.PutInt("last_index", viewPager.getCurrentItem());
    		mesObj = null;
        }
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            on_second_page = true;
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After a logout flagged in MyApplication, the shelf page is brought forward once and the
		// flag is reset.
		if (MyApplication.loggedOut) {
			MyApplication.loggedOut = false;
            if (viewPager.getCurrentItem() != 1) {
                selectPage(1);
            }
		}
        // A shelf refresh is scheduled only after returning from a pause taken on the shelf page,
        // when BookShelfManager has an instance and styleList holds more than one style.
        if (on_second_page) {
            on_second_page = false;
            if (BookShelfManager.getInstance() != null && styleList.size() > 1) {
                BookShelfManager.getInstance().scheduleRefresh();
            }
        }
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Config is written before the framework saves the instance state.
		Config.Save();
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// needsExtraPadding is set in initAppServices during onCreate, so it is ready here;
		// FLAG_FULLSCREEN is added only without the notch padding, before setFullScreenFlag
		// applies the app's full-screen setting.
		if (!AppUtils.needsExtraPadding) {
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		boolean full = Config.SystemSec.iAppFullscreen;
		AppUtils.setFullScreenFlag(attr, full);
		getWindow().setAttributes(attr);
		// The USB-mode dialog appears on every start while storage is not readable.
		if (!DeviceEnvironment.getInstance().readable) {
			showUsbModeDialog();
		}
	}
}
