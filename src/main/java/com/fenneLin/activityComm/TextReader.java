/*
 * Runs the reading screen for one book at a time: readExtras turns the launch extras into the
 * book's kind and record, prepareReader picks the BookTextSource for that kind, and openChapter
 * loads a chapter through seekToChapter into the volatile pending fields, which showPending hands
 * to the page view. Every page shown passes through onPageShown into currentPosition, and
 * saveProgress writes currentState to the read record. Menus, panels, speech, auto read and the
 * minute timer all lead back to openChapter, onPageShown or the Config.ReaderSec settings.
 * saveProgress writes nothing until initReaderState has set loaded.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.batchdownload.BatchDownloadTask;
import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.batchdownload.BookNavigator;
import com.fenneLin.batchdownload.BookTextSource;
import com.fenneLin.batchdownload.BookTextSources;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.batchdownload.ReaderSource;
import com.fenneLin.batchdownload.RemarkInfo;
import com.fenneLin.book.PageItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreApi;
import com.fenneLin.bookstore.PriceInfo;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.ReadMenuConfig;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.views.TableGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The reading screen. It opens the book of its Intent (BookOpenTask: "filename", "uniqueid" for
 * the read record, "onlinetype", "bookinfo", ...), shows one chapter at a time in the page view,
 * which lays it out into pages, and keeps the place in the book's read record. A tap in the
 * middle of the page opens the menus: contents, bookmarks, progress, brightness, night mode,
 * layout and page turn settings, auto read and the shortcut grids.
 */
public class TextReader extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, DataArrivedListener {
	/** Launches a reader once the one before has gone (0), or the cartoon reader (1). */
	static final Handler handler = new DelayLaunchHandler(Looper.getMainLooper());
	/**
	 * openReader sets this to 0 just before it posts message 0 with the bundle to the shared
	 * handler.
	 */
	static int launchFlag;
	/** Set when the end of a book was reached; the shelf shows its pending dialog once for it. */
	public static boolean readFinished;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the closing reader,
	 * so a newer reader created before the old one is destroyed stays reachable through
	 * getInstance, updateTitle, resetReadState and setReaderBackground.
	 */
	private static TextReader instance;

	// ------------------------------------------------------------------ the book
	String filePath;
	/** Read record of the book, -1 when it has none. */
	long bookId = -1;
	/**
	 * Filled by readExtras from the bookinfo extra, or from the file name without its extension
	 * (titleOf) when that has no name.
	 */
	String bookName = "";
	/** Key of an encrypted or online book. */
	String bookAlias = "";
	/** Bookstore of an online book, 0 for a local one. */
	int bookType;
	/** Kind of file: 0 umd, 2 txt, 3 epub, 4 online (a serial one, isSerial, is filed as 5), 10 mobi, 11 azw. */
	int bookType2 = 2;
	/**
	 * Never null after readExtras: when the extra is missing or of another class, a fresh one is
	 * built whose id is the "bid" extra parsed as a long, 0 when it is absent or not a number.
	 */
	BookMeta.MBookSimpleInfo bookInfo;
	boolean hasSync;
	/**
	 * Shelf group passed to Config.AddReadRecord; Integer.MAX_VALUE when the launch gave none, and
	 * carried on by openFile.
	 */
	int groupId = Integer.MAX_VALUE;
	long topicId;
	boolean isSerial;
	boolean tryRead;
	BookTextSource source;
	/**
	 * Chapter the page view shows, taken from pageView.chapter by onPageShown; seekToChapter sets
	 * it ahead to the chapter being loaded, and pageBeyond and turnChapter count from it.
	 */
	int chapterIndex;
	/** Chapters of an online book as the store counts them. */
	int pageCount;
	boolean goToChapter;
	int chapterToGo;
	/** 0 as written, 1 to simplified, 2 to traditional. */
	int convertMode;
	/**
	 * Copies convertMode each time the simplified / traditional item flips it.
	 */
	int lastPositionCopy;
	/** Code type of the open txt file (ReaderSource.CODE_*). */
	int lastSavedPrg;
	/**
	 * Written to the read record by saveProgress, together with autoPage and autoLoad.
	 */
	int defaultPrg;
	boolean autoLoad;
	boolean autoPage;
	boolean bookSaved;
	int bookPos;
	int points;
	/**
	 * Bookmarks of this book, replaced as a whole by reloadBookmarks, so no caller should keep the
	 * old list. Each one's time is a "yyyy-MM-dd HH:mm:ss" string, whose text order is also its
	 * time order; getLastBookmark relies on that.
	 */
	List<BookmarkRecord> bookmarks = new ArrayList<BookmarkRecord>();

	// chapter loaded off the UI thread by seekToChapter, shown by updatePageView
	private volatile String pendingTitle;
	private volatile String pendingText;
	/**
	 * -1 means nothing waits to be shown. seekToChapter writes this after the title, text and
	 * offset, and all four are volatile, so a thread that reads a chapter of 0 or more here also
	 * sees the values written before it.
	 */
	private volatile int pendingChapter = -1;
	private volatile int pendingOffset;

	// ------------------------------------------------------------------ state
	boolean loaded;
	boolean exiting;
	boolean closed;
	boolean stopped;
	boolean dataLoaded;
	boolean loadingFlag;
	boolean isLocked;
	int lockCount;
	boolean bookLoaded;
	boolean addPanelShowing;
	/**
	 * Cleared by applyScreenOff once the keep-screen-on flag has been set.
	 */
	boolean pendingScreenOff = true;
	/** The shortcut grids are being arranged: a tap moves an item to the other grid. */
	boolean isLoading;
	boolean pendingRedraw;
	boolean rotateEnabled = true;
	boolean isReading;
	boolean showTraditionalIcon = true;
	boolean autoFlipPending;
	int shareType;
	/** Pixels of a swipe that move speech by one step. */
	int moveThreshold;
	/**
	 * Text of the current selection, empty when there is none; onBackPressed and onToolbarAction
	 * read it and hideToolbar clears it.
	 */
	String selectedText = "";
	/**
	 * True while the menus show, or while the layout view opened by showPreferenceView is up;
	 * toggleMenu returns at once when asked for the state it already has.
	 */
	private boolean menuShown;
	/**
	 * Minutes counted by onMinuteTick since the reader settled or since the last rest reminder;
	 * idleMinutes is also reset by any touch or key.
	 */
	private int readMinutes;
	private int idleMinutes;

	/** Place of the shown page. */
	BookmarkRecord currentPosition = new BookmarkRecord();
	/** Place stored when the reader closes (the shown one, or savedState if the reader goes back). */
	BookmarkRecord currentState = currentPosition;
	/** Place left by the first jump (contents, progress, bookmark), null before any. */
	BookmarkRecord savedState;
	/** Place to show once the chapter in it has been loaded. */
	BookmarkRecord pendingBookmark;

	// ------------------------------------------------------------------ helpers and views
	Handler uiHandler;
	Handler handler2;
	Toast toast;
	ReaderData readerData;
	SkinManager skin;
	BookOpenTask openTask;
	BatchDownloadTask batchSelector;
	/** Speech while it is on: it takes the swipes. */
	TtsController gestureHandler;

	/**
	 * Both names hold the one layout found in onCreate.
	 */
	ReaderLayout rootLayout;
	ReaderLayout readerLayout;
	/** The page view, under the names its callers use. */
	ReaderPageView pageView;
	/**
	 * These four names and contentView all point to the one page view found in onCreate, so a
	 * change made through any of them is seen through all.
	 */
	ReaderPageView bookView;
	ReaderPageView readerView;
	ReaderPageView statusPanel;
	View contentView;
	PageLayout pageLayout;
	ReaderLoadingView loadingView;
	View dragView;
	View backgroundView;
	View menuMask;
	TextView batchDownText;
	TextView progressHint;
	TextView titleText;
	View topBar;
	View bottomMenu;
	TableGridView shortcutGrid;
	TableGridView bottomMenuGrid;
	SkinSeekBar progressBar;
	Dialog chapterDialog;
	Dialog noteDialog;
	private Dialog panelDialog;
	private Dialog contentsDialog;
	private TextToolbar textToolbar;
	private ReaderPreferenceView preferenceView;
	ReaderPreferencePanel preferencePanel;
	private BatteryReceiver batteryReceiver;

	// ================================================================== launching

	/** The open book's name. */
	public final String getBookName() {
		return bookName;
	}

	public static TextReader getInstance() {
		// Null before the first reader is created and after it has been destroyed.
		return instance;
	}

	/** Opens the book of the bundle once a reader still open has closed. */
	public static void openReader(Bundle bundle) {
		// Message 0 with the bundle goes to the shared handler on the main looper, so this may be
		// called from any thread.
		launchFlag = 0;
		handler.sendMessage(handler.obtainMessage(0, bundle));
	}

	/** Opens a file from a file list: it is put on the shelf first, so its place can be kept. */
	public static void open(Bundle bundle) {
		// Only a file without a read record ("uniqueid" absent) gets one here; its kind comes from
		// fileTypeOf and its group from "groupid". Index 2 of the returned array is the record id.
		// A negative id leaves the bundle without one, so the reader opens with bookId -1 and
		// keeps no place.
		String path = bundle.getString("filename");
		if (path != null && !bundle.containsKey("uniqueid")) {
			long[] ids = Config.AddReadRecord(-1L, path, "", fileTypeOf(path), 0.0D, null, null,
					false, false, 0, 0, bundle.getInt("groupid", Integer.MAX_VALUE));
			if (ids[2] >= 0)
				bundle.putLong("uniqueid", ids[2]);
		}
		openReader(bundle);
	}

	/** Opens the book of the bundle at once (the last book, from the start screen). */
	public static void startReader(Bundle bundle) {
		// Starts the reader directly through ActivityStackManager, with no wait for an earlier
		// reader to close, unlike openReader.
		ActivityStackManager.startTopActivityByClass(TextReader.class, bundle);
	}

	final void openReader(Intent intent) {
		startActivity(intent);
	}

	/** Kind of a local file by its extension (see bookType2). */
	static int fileTypeOf(String path) {
		// Lower-cased with Locale.US so "BOOK.EPUB" and "book.epub" match alike. The azw pattern
		// takes at most one digit: "x.azw3" gives 11, while "x.azw10" falls through to 2, as any
		// unknown extension does, and is read as txt.
		String p = path.toLowerCase(Locale.US);
		if (p.endsWith(".umd"))
			return 0;
		if (p.endsWith(".epub") || p.endsWith(".ipub"))
			return 3;
		if (p.endsWith(".mobi") || p.endsWith(".iobi"))
			return 10;
		if (p.matches(".*\\.azw\\d?$"))
			return 11;
		return 2;
	}

	// ================================================================== lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content is set, so it comes first,
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		Bundle ex = getIntent().getExtras();
		// Without a file name there is nothing to open. The reader finishes before any view is
		// found, which is why onResume, onPause and onBackPressed check pageView for null.
		if (ex == null || ex.getString("filename") == null) {
			finish();
			return;
		}
		// readExtras has to run before readerData and the bookmarks are made, since both take
		// bookId and bookName from it.
		readExtras(ex);
		setContentView(R.layout.textreader);
		skin = SkinManager.getInstance();
		rootLayout = (ReaderLayout) findViewById(R.id.reader_root);
		readerLayout = rootLayout;
		pageView = (ReaderPageView) findViewById(R.id.page_view);
		bookView = pageView;
		readerView = pageView;
		statusPanel = pageView;
		contentView = pageView;
		// The page view reaches its reader through this field.
		pageView.reader = this;
		loadingView = (ReaderLoadingView) findViewById(R.id.loading_ll);
		dragView = findViewById(R.id.lamp_fl);
		menuMask = findViewById(R.id.menu_mask_fl);
		backgroundView = findViewById(R.id.float_bookmark_iv);
		batchDownText = (TextView) findViewById(R.id.batch_down_tv);
		progressHint = (TextView) findViewById(R.id.progress_hint_tv);
		titleText = (TextView) findViewById(R.id.title_tv);
		topBar = findViewById(R.id.top_bar_ll);
		bottomMenu = findViewById(R.id.bottom_menu_ll);
		shortcutGrid = (TableGridView) findViewById(R.id.shortcut_grid);
		bottomMenuGrid = (TableGridView) findViewById(R.id.bottom_grid);
		progressBar = (SkinSeekBar) findViewById(R.id.progress_sb);

		uiHandler = new MainLooperHandler(this, Looper.getMainLooper());
		handler2 = new MessageHandler(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Swipe step for speech is 12 density-independent pixels and at least 1; on a screen
		// density of 2.0 it is 24 pixels.
		moveThreshold = Math.max(1, (int) (getResources().getDisplayMetrics().density * 12));
		readerData = new ReaderData(this, bookId, bookName);
		bookmarks = BookmarkManager.loadBookmarks(this, bookId);
		textToolbar = new TextToolbar(this, rootLayout);

		menuMask.setOnTouchListener(new RevertTouchListener(this));
		dragView.setOnTouchListener(new LampTouchListener(new LampcordDragListener(this)));
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.bookmarks_tv).setOnClickListener(this);
		findViewById(R.id.tts_tv).setOnClickListener(this);
		findViewById(R.id.prev_chapter_tv).setOnClickListener(new ReaderClickListener(this));
		findViewById(R.id.next_chapter_tv).setOnClickListener(this);
		findViewById(R.id.progress_input_tv).setOnClickListener(this);
		findViewById(R.id.catalog_tv).setOnClickListener(this);
		findViewById(R.id.brightness_tv).setOnClickListener(this);
		findViewById(R.id.night_tv).setOnClickListener(this);
		findViewById(R.id.setting_tv).setOnClickListener(this);
		findViewById(R.id.font_tv).setOnClickListener(this);
		shortcutGrid.setOnItemClickListener(new BottomMenuItemClickListener(this));
		bottomMenuGrid.setOnItemClickListener(new TopMenuItemClickListener(this));
		// Grid items come from ReadMenuConfig's channel lists 0 and 1; showShortcutPanel rebuilds
		// both adapters the same way once arranging ends.
		shortcutGrid.setAdapter(new ChannelAdapter(this, ReadMenuConfig.getInstance().getChannels(0)));
		bottomMenuGrid.setAdapter(new ChannelAdapter(this, ReadMenuConfig.getInstance().getChannels(1)));

		batteryReceiver = new BatteryReceiver(this);
		// Battery changes reach BatteryReceiver until onDestroy unregisters it.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		applyFullScreen(false);
		applyBrightness();
		applyScreenOrientation();
		// The first message 10 on handler2 is queued a minute out; onDestroy removes whatever is
		// still queued there.
		handler2.sendEmptyMessageDelayed(10, 60 * 1000);
		// Posting on rootLayout runs ReaderInitTask once the view is attached, after the content
		// has been set.
		rootLayout.post(new ReaderInitTask(this));
		// The reading timers normally start a second later through ReaderStartTask2; with
		// "not_needs_delayed" they start at once.
		if (!getIntent().getBooleanExtra("not_needs_delayed", false))
			uiHandler.postDelayed(new ReaderStartTask2(this), 1000);
		else
			onDelayedStart();
	}

	private void readExtras(Bundle ex) {
		filePath = ex.getString("filename");
		bookId = ex.getLong("uniqueid", -1L);
		hasSync = ex.getBoolean("hasSyn", false);
		bookType = ex.getInt("onlinetype", 0);
		groupId = ex.getInt("groupid", Integer.MAX_VALUE);
		tryRead = ex.getBoolean("tryread", false);
		// The key comes from "encrypt_key", else from "bid", else it is empty.
		bookAlias = ex.getString("encrypt_key", ex.getString("bid", ""));
		goToChapter = ex.getBoolean("is_go_charpter", false);
		chapterToGo = ex.getInt("go_charpter", 0);
		Parcelable info = ex.getParcelable("bookinfo");
		if (info instanceof BookMeta.MBookSimpleInfo) {
			bookInfo = (BookMeta.MBookSimpleInfo) info;
		} else {
			bookInfo = new BookMeta.MBookSimpleInfo();
			try {
				bookInfo.id = Long.parseLong(ex.getString("bid", "0"));
			} catch (NumberFormatException e) {
				bookInfo.id = 0;
			}
		}
		File f = new File(filePath);
		// Any non-zero "onlinetype" makes the book online (kind 4), whatever its file extension.
		if (bookType != 0) {
			// an online book: a folder of chapter files, or one chapter being tried (a file)
			bookType2 = 4;
			// Only a trial whose path is a regular file sets this; initReaderState then calls
			// showPending itself.
			addPanelShowing = tryRead && f.isFile();
		} else {
			bookType2 = fileTypeOf(filePath);
		}
		// a serial online book: its status says so, as the store's detail files it (5, not 4)
		isSerial = bookType2 == 4 && bookInfo.status != null && bookInfo.status.contains("连");
		// A missing or empty name in the book info falls back to the file name: "/sd/a/Story.txt"
		// gives "Story".
		bookName = bookInfo.bookName != null && bookInfo.bookName.length() > 0 ? bookInfo.bookName : titleOf(filePath);
	}

	/** Posted once the views are laid out: the book is opened now. */
	final void initPageView() {
		// Posted rather than run, so the book is opened after the current message has finished.
		uiHandler.post(new ReaderStartTask(this));
	}

	/** The reader has settled (a second after opening): the reading timers start counting. */
	final void onDelayedStart() {
		// Both counters restart here, so the time spent opening the book counts toward neither the
		// rest reminder nor the idle exit.
		readMinutes = 0;
		idleMinutes = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageView == null)
			return;
		stopped = false;
		isReading = true;
		// Only a book already opened reloads its bookmarks and settings, which may have changed on
		// the bookmark list or settings screens while this reader was paused.
		if (loaded) {
			reloadBookmarks();
			// settings changed on another screen take effect on the page
			uiHandler.post(new ReaderUpdateTask2(this));
			applyScreenOrientation();
		}
		uiHandler.post(new ScreenPaddingTask(this));
		// onPause only pauses auto read, so auto read that was started is brought back here.
		if (autoFlipPending)
			uiHandler.post(new ReaderRefreshTask(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pageView == null)
			return;
		// The place is saved on every pause. Auto read is paused rather than stopped, so
		// autoFlipPending still records that it should go on.
		saveProgress();
		Config.Save();
		pageView.pauseAutoRead();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		// The flags are raised first, so callbacks still running see the reader as closing.
		closed = true;
		exiting = true;
		if (instance == this)
			instance = null;
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		// Queued messages and posted tasks are removed before the data is saved, so no later task
		// touches the views of a closed reader.
		if (handler2 != null)
			handler2.removeCallbacksAndMessages(null);
		if (uiHandler != null)
			uiHandler.removeCallbacksAndMessages(null);
		if (gestureHandler != null)
			dismissDialog();
		if (pageView != null)
			pageView.stopAutoRead();
		if (readerData != null)
			readerData.save();
		// Released so the next reader reads the menu order afresh.
		ReadMenuConfig.release();
		// done with the book: the next UMD is opened anew
		com.fenneLin.batchdownload.ChapterSource.getInstance().sourceType = 0;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (pageView == null) {
			super.onBackPressed();
			return;
		}
		// Back steps out of one layer at a time: the selection, the menus, speech, auto read, then
		// a jump that moved the place, and only then the exit.
		if (textToolbar != null && selectedText.length() > 0) {
			toggleAutoRead();
			return;
		}
		if (menuShown) {
			toggleMenu(false);
			return;
		}
		if (gestureHandler != null) {
			dismissDialog();
			return;
		}
		if (pageView.isAutoReading()) {
			startAutoScroll(false);
			return;
		}
		// Any difference of chapter or offset from the place before the first jump asks whether to
		// keep the new place. With no jump, or a jump that ended where it began, the same callback
		// runs at once with answer 0.
		if (savedState != null && (savedState.chapterIndex != currentPosition.chapterIndex
				|| Math.abs(savedState.chapterOffset - currentPosition.chapterOffset) > 0)) {
			com.fenneLin.dialog.DialogBuilder.showDefaultDialog(this, true).setTitle("是否保留跳转后的阅读位置？")
					.setButtons("保留", "回到原位置").setCallback(new ExitCheckCallback(this));
			return;
		}
		new ExitCheckCallback(this).onResult(0);
	}

	/** Confirmed exit (from a question asked before leaving). */
	final void onExitConfirmed() {
		// exiting is set first, because checkTrialReading and onDestroy read it.
		exiting = true;
		saveProgress();
		finish();
	}

	/** A book tried before it is on the shelf: asks to keep it; true while the question is open. */
	final boolean checkTrialReading() {
		// Only a trial without a read record asks. Setting exiting makes a second call return
		// false, so the question is asked once.
		if (!tryRead || bookId >= 0 || exiting)
			return false;
		exiting = true;
		com.fenneLin.dialog.DialogBuilder.showDefaultDialog(this, true).setTitle("喜欢这本书吗？加入书架以便下次阅读")
				.setButtons("加入书架", "直接退出").setCallback(new TrialExitCallback(this));
		return true;
	}

	/** Answer to checkTrialReading: 0 puts the book on the shelf. The reader closes either way. */
	final void onTrialAnswer(int result) {
		if (result == 0) {
			// A serial online book is filed as kind 5, any other by bookType2. The new record id
			// is kept so that saveProgress can write the place straight away; finish runs either
			// way.
			long[] ids = Config.AddReadRecord(-1L, filePath, bookName, isSerial ? 5 : bookType2, getPercent(), null, null, false, false, 0, 0,
					groupId);
			bookId = ids[2];
			saveProgress();
		}
		finish();
	}

	/** A touch or key: the reader is not idle (idle exit). */
	@Override
	public void onUserInteraction() {
		idleMinutes = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		idleMinutes = 0;
		// Volume keys turn pages only when the setting is 2, no menu shows and speech is off: down
		// goes forward, up goes back.
		boolean volume = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
		if (volume && Config.ReaderSec.iVolumePageAction == 2 && !menuShown && gestureHandler == null) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				pageView.nextPage();
			else
				pageView.prevPage();
			return true;
		}
		// the buttons of a headset's wire
		if (Config.ReaderSec.iPageBywire && gestureHandler == null && (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
				|| keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
			// Previous goes back; next and the hook button both go forward.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
				pageView.prevPage();
			else
				pageView.nextPage();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu(!menuShown);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key-up of a volume press that turned a page is consumed under the same conditions as
		// in onKeyDown, so both halves of the press are handled here.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& Config.ReaderSec.iVolumePageAction == 2 && !menuShown && gestureHandler == null)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		// Every touch resets the idle count, even one that a child view then consumes.
		idleMinutes = 0;
		return super.dispatchTouchEvent(ev);
	}

	// ================================================================== opening (BookOpenTask)

	/** Before the source is opened (off the UI thread): no chapter is pending yet. */
	static void prepareReading(TextReader reader) {
		// Runs before the source is opened, so no chapter left pending from an earlier open can be
		// shown.
		reader.pendingChapter = -1;
		reader.pendingText = null;
		reader.isLocked = false;
		reader.bookLoaded = false;
	}

	/** Looks up the text source of the book once it has been opened. */
	static void prepareReader(TextReader reader) {
		// mobi and azw books need a NavigatorTextSource over the shared BookNavigator; it is made
		// once and then kept, so later calls reuse it. Other kinds get BookTextSources' source for
		// their kind, and a null result leaves source as it was.
		BookTextSource s = BookTextSources.get(reader.bookType2);
		if ((reader.bookType2 == 10 || reader.bookType2 == 11) && !(reader.source instanceof NavigatorTextSource))
			s = new NavigatorTextSource(BookNavigator.getInstance());
		else if (reader.bookType2 == 10 || reader.bookType2 == 11)
			s = reader.source;
		if (s != null)
			reader.source = s;
	}

	/** Loads the chapter's text (off the UI thread); updatePageView shows it at offset. */
	static void seekToChapter(TextReader reader, int chapter, int offset) {
		prepareReader(reader);
		BookTextSource s = reader.source;
		if (s == null)
			return;
		// With no source or no chapters nothing becomes pending, and the page keeps what it shows.
		int count = s.getChapterCount();
		if (count <= 0)
			return;
		// Clamped into range: with 10 chapters, 12 becomes 9 and -3 becomes 0.
		chapter = Math.max(0, Math.min(chapter, count - 1));
		String text = s.getChapterText(chapter);
		// Title and text are converted in the current convertMode, so a change of mode needs the
		// chapter loaded again (updateContent).
		reader.pendingTitle = ChineseConverter.convert(s.getChapterTitle(chapter), reader.convertMode);
		reader.pendingText = ChineseConverter.convert(text, reader.convertMode);
		reader.pendingOffset = Math.max(0, offset);
		reader.pendingChapter = chapter;
		reader.chapterIndex = chapter;
		// A store book with no text at hand is asked to fetch the chapter. pendingText stays null,
		// and showPending shows a loading line meanwhile.
		if (text == null && s instanceof BookContentStore)
			((BookContentStore) s).loadChapter(chapter, false);
	}

	/** Opens the chapter on the UI thread, at its start. */
	static void gotoChapterIndex(TextReader reader, int chapter) {
		// Empty flags open the chapter at its start without marking a jump.
		reader.openChapter(chapter, 0, new boolean[0]);
	}

	/** Shows the chapter that seekToChapter loaded; mode 1 lays the shown one out again. */
	static void updatePageView(TextReader reader, int mode) {
		if (reader.pageView == null)
			return;
		// Mode 1, or nothing pending, lays the shown chapter out again instead.
		if (mode == 1 || reader.pendingChapter < 0) {
			reader.pageView.applySettings();
			reader.onPageShown();
			return;
		}
		reader.showPending();
	}

	private void showPending() {
		// pendingChapter is cleared first, so each loaded chapter is shown only once.
		int ch = pendingChapter;
		if (ch < 0)
			return;
		pendingChapter = -1;
		if (pendingText == null) {
			// not at hand yet (an online chapter): it is shown when it has been fetched
			chapterIndex = ch;
			// pendingBookmark holds the chapter and offset to return to, while the page shows the
			// loading line at offset 0.
			pendingBookmark = new BookmarkRecord(ch, pendingOffset);
			pageView.setChapter(ch, pendingTitle, "正在加载章节内容...", 0);
		} else {
			pageView.setChapter(ch, pendingTitle, pendingText, pendingOffset);
		}
		// pageLayout follows the page view's new layout, and onPageShown moves currentPosition to
		// the new page.
		pageLayout = pageView.layout;
		onPageShown();
	}

	static void updateTitle() {
		TextReader r = instance;
		if (r != null && r.titleText != null)
			r.titleText.setText(r.bookName);
	}

	/** The book may be read again: its lock (a purchase or a login awaited) is lifted. */
	static void unlockReader(TextReader reader) {
		reader.isLocked = false;
		// lockCount counts the purchase panels shown since the last unlock (showPayDialog).
		reader.lockCount = 0;
	}

	/** After the chapter opened anew, speech and marks of the words read start over. */
	static void resetReadState() {
		TextReader r = instance;
		if (r != null) {
			r.pageView.hlStart = r.pageView.hlEnd = -1;
			r.pageView.invalidate();
		}
	}

	/** The txt book's text has been read, and it is not empty. */
	final void onBookContentReady() {
		bookLoaded = true;
	}

	/** The book is open: bookmarks and the place to go back to start afresh. */
	final void initReaderState() {
		// loaded lets saveProgress write from now on. savedState is cleared so that the opening
		// place is not taken for a jump.
		loaded = true;
		isReading = true;
		savedState = null;
		// a tried chapter: BookOpenTask leaves showing it to the reader
		if (addPanelShowing)
			showPending();
		// The chapter named in the launch is opened once; the flag is cleared so that a later call
		// does not jump again.
		if (goToChapter) {
			goToChapter = false;
			openChapter(chapterToGo, 0, new boolean[0]);
		}
		refreshBookmarkIcon();
		// the reading guide, until it has been seen (ReaderGuidance keeps that)
		if (!isFinishing() && !Config.GetBoolean("reader_guidance_tip", false))
			new ReaderGuidanceStarter(this, 0).run();
	}

	final void refreshReaderViews() {
		updateTitle();
		int count = getChapterCount();
		if (bookType != 0) {
			// Online books move by chapter: with 30 chapters the bar runs 0..29. Local books move
			// by hundredths of a percent over 0..10000, so 45.67% sits at 4567. The listener is
			// told which scale is in use.
			progressBar.setMax(Math.max(0, count - 1));
			progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, true));
		} else {
			progressBar.setMax(10000);
			progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, false));
		}
		syncProgressBar();
		uiHandler.post(new ToolIconUpdateTask(this));
	}

	final void applyThemeColors() {
		pageView.applyColors();
		int bar = Config.ReaderSec.iNightmode ? 0xF0202428 : 0xF0F8F8F8;
		topBar.setBackgroundColor(bar);
		bottomMenu.setBackgroundColor(bar);
		loadingView.applyBackgroundStyle(pageView.getBackgroundStyle());
	}

	/** Whether views may animate (the page turn effect is on). */
	final boolean shouldAnimate() {
		return Config.ReaderSec.iPageAnimType != 0;
	}

	/** Keeps the screen on while the book is read; idle exit turns it off later. */
	final void applyScreenOff() {
		pendingScreenOff = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	final void openFloatAddView() {
		isReading = true;
	}

	/** The place the book was opened at (from its read record) becomes the reader's place. */
	final void syncBookRecord() {
		// A chapter still pending wins over chapterIndex, and its offset over the one already
		// held. Both pairs of place fields (chapterIndex/chapter, chapterOffset/offset) are kept
		// equal.
		int ch = pendingChapter >= 0 ? pendingChapter : chapterIndex;
		currentPosition.chapterIndex = ch;
		currentPosition.chapter = ch;
		currentPosition.chapterOffset = pendingChapter >= 0 ? pendingOffset : currentPosition.chapterOffset;
		currentPosition.offset = currentPosition.chapterOffset;
	}

	/** Writes the shown place and the progress into the read record. */
	final void syncReadProgress() {
		saveProgress();
	}

	/** What the store says of an online book: its chapter count. */
	final void loadBookstoreInfo() {
		if (bookInfo != null && source != null) {
			// The count comes from the opened source; the name is filled in only when it is empty.
			bookInfo.chapterCount = source.getChapterCount();
			if (bookInfo.bookName == null || bookInfo.bookName.length() == 0)
				bookInfo.bookName = bookName;
		}
	}

	final void hideLoading() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}

	/** A book handed over to be opened elsewhere (BookNavigator's parse) has been loaded. */
	final void onBookLoaded() {
		// The source is looked up again now that the parse is done, and the chapter reopens at the
		// offset the place held.
		prepareReader(this);
		openChapter(chapterIndex, currentPosition.chapterOffset, new boolean[0]);
	}

	final void onChapterLoaded() {
		hideLoading();
		bookLoaded = true;
		refreshReaderViews();
	}

	final void showErrorPage() {
		// The message replaces the chapter's text at offset 0. pageLayout follows it, but
		// currentPosition does not move.
		pageView.setChapter(chapterIndex, getChapterTitle(chapterIndex), "章节内容加载失败，请检查网络后点击菜单中的章节重试。", 0);
		pageLayout = pageView.layout;
	}

	// ================================================================== chapters and places

	int getChapterCount() {
		// 0 without a source, which most of the jump methods take as nothing to do.
		return source == null ? 0 : source.getChapterCount();
	}

	String getChapterTitle(int chapter) {
		return source == null ? "" : ChineseConverter.convert(source.getChapterTitle(chapter), convertMode);
	}

	/**
	 * Shows chapter at offset, on the UI thread. flags[0] opens it at its last page, flags[1]
	 * marks a jump (the place left is kept to come back to).
	 */
	final void openChapter(int chapter, int offset, boolean[] flags) {
		// The source may still be missing when this runs early, so it is looked up once more
		// before giving up.
		if (source == null)
			prepareReader(this);
		if (source == null || getChapterCount() == 0)
			return;
		// markJump runs before the load, so the remembered place is the one left, not the one
		// reached.
		if (flags.length > 1 && flags[1])
			markJump();
		seekToChapter(this, chapter, flags.length > 0 && flags[0] ? 0 : offset);
		// For the last page the chapter is loaded at offset 0 and pendingOffset is then
		// overwritten with Integer.MAX_VALUE, which is the offset showPending hands to setChapter.
		if (flags.length > 0 && flags[0])
			pendingOffset = Integer.MAX_VALUE;
		// Shown at once on this thread; a store chapter not at hand shows a loading line instead.
		showPending();
	}

	/** Remembers the place before a jump, once. */
	private void markJump() {
		// The fields are copied rather than the object shared, so later moves of currentPosition
		// leave the remembered place as it was. Only the first jump since opening is kept.
		if (savedState == null) {
			savedState = new BookmarkRecord();
			savedState.chapterIndex = currentPosition.chapterIndex;
			savedState.chapterOffset = currentPosition.chapterOffset;
			savedState.chapter = currentPosition.chapter;
			savedState.offset = currentPosition.offset;
			savedState.percent = currentPosition.percent;
			savedState.readPosition = currentPosition.readPosition;
		}
	}

	/** The page view went past the first or last page of its chapter. */
	final void pageBeyond(boolean forward) {
		// Before the first chapter, message 20004 goes to uiHandler. Past the last chapter,
		// readFinished is set for the shelf, online kinds (4 and 5) send message 20002 while local
		// ones show a toast, and auto read ends so that it stops turning.
		int next = chapterIndex + (forward ? 1 : -1);
		if (next < 0) {
			uiHandler.sendEmptyMessage(20004);
			return;
		}
		if (next >= getChapterCount()) {
			readFinished = true;
			if (bookType2 == 4 || bookType2 == 5)
				uiHandler.sendEmptyMessage(20002);
			else
				Toast.makeText(this, "~全书完~", Toast.LENGTH_SHORT).show();
			pageView.stopAutoRead();
			autoFlipPending = false;
			return;
		}
		// Going back opens the previous chapter at its last page, since flags[0] is true only
		// then, so paging back reads on without a jump to that chapter's start.
		openChapter(next, 0, new boolean[]{!forward});
	}

	/** Opens the next (true) or previous chapter at its start. */
	final void turnChapter(boolean forward) {
		// Unlike pageBeyond, this leaves readFinished and auto read alone. Message 20002 is sent
		// for every kind, and only kind 4 skips the toast.
		int next = chapterIndex + (forward ? 1 : -1);
		if (next < 0) {
			uiHandler.sendEmptyMessage(20004);
		} else if (next >= getChapterCount()) {
			uiHandler.sendEmptyMessage(20002);
			if (bookType2 != 4)
				Toast.makeText(this, "~已是最后一章~", Toast.LENGTH_SHORT).show();
		} else {
			openChapter(next, 0, new boolean[0]);
		}
	}

	/** Jumps to chapter (from the progress bar or the contents). */
	final void seekToChapter(int chapter) {
		// flags[1] marks a jump, so back can offer to return to the place left.
		openChapter(chapter, 0, new boolean[]{false, true});
	}

	final void jumpToChapter(int chapter) {
		seekToChapter(chapter);
	}

	/** Jumps to a chapter and to the anchor after '#' in link (found in its text). */
	final void jumpToAnchor(int chapter, String link) {
		seekToChapter(chapter);
		// The anchor is the text after the last '#'. With no '#', lastIndexOf gives -1 and the
		// whole link is used. The chapter has already been shown on this thread, so
		// pageView.layout holds its text, or the loading line when the text was not at hand.
		String anchor = link.substring(link.lastIndexOf('#') + 1);
		if (pageView.layout != null && anchor.length() > 0) {
			// The first place the anchor text occurs is taken; with no match the chapter stays at
			// its start.
			int at = pageView.layout.text.indexOf(anchor);
			if (at >= 0)
				pageView.gotoPosition(at);
		}
	}

	/** Jumps to ratio (0..1) of the book. */
	final void seekToRatio(double ratio) {
		int count = getChapterCount();
		if (count == 0)
			return;
		// Out-of-range ratios are clamped, so -0.2 opens the start of the book and 1.5 its end.
		ratio = Math.max(0, Math.min(1, ratio));
		if (source instanceof ReaderSource) {
			ReaderSource rs = (ReaderSource) source;
			// A source that knows its length places the ratio by characters: with 1,000,000
			// characters, 0.455 gives position 455000. chapterAt finds its chapter, and the offset
			// is the distance from that chapter's start.
			long pos = (long) (rs.getTotalLength() * ratio);
			int ch = rs.chapterAt(pos);
			openChapter(ch, (int) (pos - rs.getChapterStart(ch)), new boolean[]{false, true});
			return;
		}
		// Otherwise every chapter counts the same. With 20 chapters, 0.455 gives 9.1: chapter 9,
		// at 0.1 of its text. A ratio of 1 gives 20, capped to chapter 19 with an offset of its
		// whole length. A chapter with no text at hand opens at 0.
		double at = ratio * count;
		int ch = Math.min(count - 1, (int) at);
		String text = source.getChapterText(ch);
		int offset = text == null ? 0 : (int) ((at - ch) * text.length());
		openChapter(ch, offset, new boolean[]{false, true});
	}

	/** Jumps to the percent typed ("45" or "45.5"). */
	final void jumpToProgress(String percent) {
		try {
			// A typed "45.5" becomes 0.455. Values over 100 are capped at 1 here, and negatives
			// are raised to 0 by seekToRatio. Text that is not a number only shows a toast.
			jumpToProgressChapter(Math.min(1, Double.parseDouble(percent.trim()) / 100.0));
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入合法的进度值", Toast.LENGTH_SHORT).show();
		}
	}

	final void jumpToProgressChapter(double ratio) {
		seekToRatio(ratio);
		toggleMenu(false);
	}

	/** Percent of the book read up to the shown page. */
	final double getPercent() {
		int count = getChapterCount();
		// No chapters, or no layout yet, gives 0.
		if (count == 0 || pageView.layout == null)
			return 0;
		// len is at least 1, so an empty chapter does not divide by zero. The page's end offset is
		// used, so a page ending at its chapter's end counts that chapter as fully read.
		int len = Math.max(1, pageView.layout.text.length());
		int end = pageView.layout.pageEnd(pageView.page);
		if (source instanceof ReaderSource) {
			ReaderSource rs = (ReaderSource) source;
			long total = Math.max(1, rs.getTotalLength());
			// Counted in characters of the whole book, with the total at least 1, and capped at
			// 100.
			return Math.min(100.0, (rs.getChapterStart(pageView.chapter) + end) * 100.0 / total);
		}
		// Otherwise each chapter weighs the same: with 20 chapters, a page ending at character 500
		// of 1000 in chapter 9 gives (9 + 0.5) * 100 / 20 = 47.5.
		return Math.min(100.0, (pageView.chapter + (double) end / len) * 100.0 / count);
	}

	/** The page view shows another page: the place, the bookmark mark and the menu follow. */
	final void onPageShown() {
		chapterIndex = pageView.chapter;
		currentPosition.chapterIndex = chapterIndex;
		// Both pairs of place fields are kept equal. The percent uses the page's end, while
		// readPosition, for a ReaderSource only, is the chapter's start in the book plus the
		// page's offset: 12000 + 340 = 12340.
		currentPosition.chapterOffset = pageView.getOffset();
		currentPosition.chapter = chapterIndex;
		currentPosition.offset = currentPosition.chapterOffset;
		currentPosition.percent = getPercent();
		if (source instanceof ReaderSource)
			currentPosition.readPosition = ((ReaderSource) source).getChapterStart(chapterIndex) + currentPosition.chapterOffset;
		pageLayout = pageView.layout;
		refreshBookmarkIcon();
		syncProgressBar();
	}

	private void syncProgressBar() {
		if (progressBar == null)
			return;
		// Uses the same scales as refreshReaderViews: the chapter index online, and percent * 100
		// for a local book, so 47.5 gives 4750.
		if (bookType != 0)
			progressBar.setProgress(chapterIndex);
		else
			progressBar.setProgress((int) (getPercent() * 100));
		// the bar follows the page; its hint is for the reader's own moves only
		progressHint.setVisibility(View.GONE);
	}

	/** Stores the place (currentState) in the book's read record. */
	final void saveProgress() {
		// Nothing is written without a read record (bookId -1) or before initReaderState has set
		// loaded.
		if (bookId < 0 || !loaded)
			return;
		// Whatever record currentState holds gets the reading options and the layout state, and is
		// written as the book's place.
		BookmarkRecord r = currentState;
		r.convertMode = convertMode;
		r.autoPage = autoPage;
		r.autoLoad = autoLoad;
		r.defaultPrg = defaultPrg;
		r.layoutState = rootLayout.getLayoutState();
		if (source instanceof ReaderSource)
			r.encoding = ((ReaderSource) source).getCharsetName();
		// The percent is refreshed only for the shown place; any other record keeps the percent it
		// already has.
		if (r == currentPosition)
			r.percent = getPercent();
		Config.UpdateReadRecord(bookId, r);
		// the widgets, the shelf and, when signed in, the cloud disk's reading records follow it
		MyApplication.getInstance().sendWidgetUpdate(true);
		if (BookShelfManager.getInstance() != null)
			BookShelfManager.getInstance().refreshHandler.sendEmptyMessage(0);
		InforSynHelper.init();
	}

	/** Reading place of the book as the reader shows it. */
	public final BookmarkRecord getBookmarkRecord(Object... args) {
		// A new record on each call, so a caller may change it without moving the reader's place.
		BookmarkRecord r = new BookmarkRecord();
		r.chapterIndex = chapterIndex;
		r.chapterOffset = pageView.getOffset();
		r.chapter = r.chapterIndex;
		r.offset = r.chapterOffset;
		r.percent = getPercent();
		return r;
	}

	/** Bookmark added last, or null. */
	final BookmarkRecord getLastBookmark(Object... args) {
		// The times are compared as text, which orders them by time for the format toggleBookmark
		// writes. An empty list gives null.
		BookmarkRecord last = null;
		for (BookmarkRecord b : bookmarks) {
			if (last == null || b.time.compareTo(last.time) > 0)
				last = b;
		}
		return last;
	}

	final void clearPendingBookmark() {
		pendingBookmark = null;
	}

	/** The read record of another book (from a list in the reader) opens that book. */
	final void saveOtherReadRecord(BookMeta.MBookSimpleInfo book) {
		// This book's place is saved first. The other book opens from its coverPath when that is
		// an existing file, else from this reader's filePath, and it goes through openReader's
		// wait for this reader to close.
		saveProgress();
		Bundle b = new Bundle();
		b.putString("filename", book.coverPath != null && new File(book.coverPath).isFile() ? book.coverPath : filePath);
		b.putParcelable("bookinfo", book);
		b.putInt("onlinetype", book.bookStore);
		openReader(b);
	}

	/** The topic of the open book changed (the book bar's discussion). */
	public final void updateLastOffset(long bookId, long topicId) {
		// Only the open book's id changes topicId; other ids are ignored.
		if (bookId == this.bookId)
			this.topicId = topicId;
	}

	// ================================================================== online chapters

	/** Reloads the shown chapter (after a purchase or a download). */
	final void loadChapter(boolean sync) {
		// Reopens the shown chapter at its start.
		openChapter(chapterIndex, 0, new boolean[0]);
	}

	final void loadOnlineChapter(boolean sync) {
		// Store books fetch the chapter through BookContentStore, waiting for it or not as asked;
		// any other source just reopens it.
		if (source instanceof BookContentStore)
			((BookContentStore) source).loadChapter(chapterIndex, sync);
		else
			loadChapter(sync);
	}

	final void reloadChapterList() {
		if (source instanceof BookContentStore)
			((BookContentStore) source).reloadContents();
	}

	final void reloadOnlineBook(boolean keepPlace) {
		// A new BookOpenTask opens the whole book again.
		openTask = new BookOpenTask(this);
		openTask.execute();
	}

	/** Chapters bought (true) are read again; otherwise the reader stays on the chapter before. */
	final void unlockChapters(boolean purchased) {
		// A refused purchase moves back to the last page of the chapter before it; on the first
		// chapter the reader stays where it is.
		unlockReader(this);
		if (purchased)
			loadOnlineChapter(true);
		else if (chapterIndex > 0)
			openChapter(chapterIndex - 1, Integer.MAX_VALUE, new boolean[]{true});
	}

	/**
	 * A sign-in (208) or an order (209) done: the chapter refused is fetched again when it is the
	 * one shown, else the batch download it stopped goes on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, or a result other than RESULT_OK, leaves the reader as it is.
		if ((requestCode != 208 && requestCode != 209) || resultCode != RESULT_OK)
			return;
		unlockReader(this);
		// When the shown chapter still has no text it is fetched again; otherwise a running batch
		// download goes on through the same path as grid item 14.
		if (source != null && source.getChapterText(chapterIndex) == null)
			loadOnlineChapter(false);
		else if (batchSelector != null)
			onChannelAction(14);
	}

	final void openChapterUrl(String url) {
		if (source instanceof BookContentStore) {
			// A URL that the store's contents do not list (index -1) is ignored.
			int i = ((BookContentStore) source).indexOfUrl(url);
			if (i >= 0)
				openChapter(i, 0, new boolean[0]);
		}
	}

	final void openRecharge() {
		Intent intent = new Intent(this, WebHelp.class);
		// The server's recharge path is shown in the app's web screen.
		intent.putExtra("default_intent_key", ConnectionHelper.getServerUrl() + "/store/recharge");
		startActivity(intent);
	}

	final void showPayPage(String url) {
		Intent intent = new Intent(this, WebHelp.class);
		intent.putExtra("default_intent_key", url);
		startActivity(intent);
	}

	/** The purchase panel of the paid chapter the store refused: its options (BookContentStore.priceInfo). */
	final void showPayDialog() {
		// The reader stays locked while the panel is open; unlockReader lifts the lock and resets
		// lockCount.
		isLocked = true;
		lockCount++;
		PriceInfo price = BookContentStore.getInstance().priceInfo;
		com.fenneLin.dialog.DialogBuilder panel = com.fenneLin.dialog.DialogBuilder.showBottomLayout(this,
				R.layout.reader_purchase_panel, true);
		View v = panel.getDialog().getWindow().getDecorView();
		RelativeLayout[] rows = {(RelativeLayout) v.findViewById(R.id.purchase_option1_rl),
				(RelativeLayout) v.findViewById(R.id.purchase_option2_rl), (RelativeLayout) v.findViewById(R.id.purchase_option3_rl)};
		int[] labels = {R.id.purchase_option1_tv, R.id.purchase_option2_tv, R.id.purchase_option3_tv};
		PriceOptionClickListener choose = new PriceOptionClickListener(this, rows[0], rows[1], rows[2],
				(com.fenneLin.views.AlignedTextView) v.findViewById(R.id.purchase_desc_tv), price,
				(TextView) v.findViewById(R.id.purchase_note_tv), panel);
		// up to three options
		for (int i = 0; i < rows.length; i++) {
			// Rows past the number of price options are hidden, so one option shows one row, and
			// only the shown rows get the click listener.
			rows[i].setVisibility(i < price.options.size() ? View.VISIBLE : View.GONE);
			if (i < price.options.size()) {
				((TextView) v.findViewById(labels[i])).setText(price.options.get(i).description);
				rows[i].setOnClickListener(choose);
			}
		}
		// Clicking the first row before the panel's callback is set makes the first option the one
		// chosen at start.
		rows[0].performClick();
		panel.setCallback(new PurchaseCallback(this, rows[0], price, rows[1], rows[2]));
	}

	/** A purchase the store asks for (a PurchaseInfo) before the chapter can be read. */
	final void showPurchase(Object info) {
		showPayDialog();
	}

	final void showVerifyDialog() {
		Toast.makeText(this, "请先完成验证后继续阅读", Toast.LENGTH_SHORT).show();
	}

	/** Shares the open book (an online one through the store's link). */
	final void showLoadingDialog(String[] texts) {
		// Only the first text is shown; an empty array shows an empty line.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setText(texts.length > 0 ? texts[0] : "");
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// The loading view is hidden for any reply.
		hideLoading();
		// A share link returned with code 0 goes out as plain text: the book's name followed by
		// the link.
		if (requestId == BookStoreApi.MSG_SHARE_LINK && retCode == 0 && data != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, bookName + " " + data);
			startActivity(Intent.createChooser(send, "分享"));
			return true;
		}
		// A purchase reply with code 0 reads the chapter again; any other code moves back
		// (unlockChapters).
		if (requestId == BookStoreApi.MSG_PURCHASE) {
			unlockChapters(retCode == 0);
			return true;
		}
		// false tells the caller the reply was not handled here.
		return false;
	}

	// ================================================================== bookmarks

	/** A bookmark of the chapter falls on the shown page. */
	final boolean isBookmarkShown() {
		return bookmarkOnPage() != null;
	}

	private BookmarkRecord bookmarkOnPage() {
		// No layout yet means no page, and so no bookmark.
		if (pageView == null || pageView.layout == null)
			return null;
		int s = pageView.layout.pageStart(pageView.page), e = pageView.layout.pageEnd(pageView.page);
		for (BookmarkRecord b : bookmarks) {
			// A bookmark belongs to the page when its chapter matches and its offset lies in
			// [start, end); an empty page (start == end) takes only an offset equal to its start.
			// A page from 900 to 1300 takes 900 and 1299 but not 1300.
			if (b.chapter == pageView.chapter && b.offset >= s && (b.offset < e || (s == e && b.offset == s)))
				return b;
		}
		return null;
	}

	/** Adds a bookmark at the shown page, or removes the one on it. */
	final void toggleBookmark() {
		// The first bookmark on the page is removed. With none there and a laid-out page, a new
		// one is added at the page's start offset.
		BookmarkRecord on = bookmarkOnPage();
		if (on != null) {
			BookmarkManager.deleteBookmark(this, on.id);
			bookmarks.remove(on);
			Toast.makeText(this, "书签已删除", Toast.LENGTH_SHORT).show();
		} else if (pageView.layout != null) {
			BookmarkRecord b = new BookmarkRecord(pageView.chapter, pageView.getOffset());
			b.bookId = bookId;
			// The title is the page's text, trimmed, with newlines as spaces, and cut to 40
			// characters.
			String t = pageView.layout.pageText(pageView.page).trim().replace('\n', ' ');
			b.title = t.length() > 40 ? t.substring(0, 40) : t;
			b.chapterName = pageView.chapterTitle;
			b.percent = getPercent();
			b.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			// The id returned by the store is kept, because deleteBookmark needs it later.
			b.id = BookmarkManager.addBookmark(this, b);
			bookmarks.add(b);
			Toast.makeText(this, "书签已添加", Toast.LENGTH_SHORT).show();
		}
		refreshBookmarkIcon();
	}

	final void refreshBookmarkIcon() {
		// The float bookmark's drawable follows the bookmark state and its tint follows night
		// mode; the page is redrawn as well.
		boolean on = isBookmarkShown();
		if (backgroundView != null)
			backgroundView.setBackgroundDrawable(SkinManager.getTintedDrawable(on ? R.drawable.float_bookmark_on
					: R.drawable.float_bookmark_off, Config.ReaderSec.iNightmode ? -4144960 : -1));
		if (pageView != null)
			pageView.invalidate();
	}

	/** Bookmarks were changed in the bookmark list: they are read again. */
	final void reloadBookmarks() {
		bookmarks = BookmarkManager.loadBookmarks(this, bookId);
		refreshBookmarkIcon();
	}

	// ================================================================== commands

	/**
	 * Commands from other screens: 104 opens the chapter of the store's contents ("nextindex"),
	 * 105 the place of a bookmark ("chapter", "offset"), 106 a search result ("chapter", "start",
	 * "end").
	 */
	@Override
	public void onCommand(int command, Bundle data) {
		// 104 goes through seekToChapter, so it counts as a jump; a missing "nextindex" reopens
		// the current chapter.
		switch (command) {
			case 104:
				seekToChapter(data.getInt("nextindex", chapterIndex));
				break;
			case 105:
				openChapter(data.getInt("chapter"), data.getInt("offset"), new boolean[]{false, true});
				break;
			case 106:
				// The chapter is shown before the highlight is set, so the marked range falls on
				// its text.
				openChapter(data.getInt("chapter"), data.getInt("start"), new boolean[]{false, true});
				pageView.highlight(data.getInt("start"), data.getInt("end"));
				break;
			default:
				break;
		}
	}

	/** 30 clears the words marked by a search. */
	final void handleCommand(int command, int arg) {
		// Any other command is ignored.
		if (command == 30) {
			pageView.hlStart = pageView.hlEnd = -1;
			pageView.invalidate();
		}
	}

	/**
	 * Items of the shortcut grids: 1 night mode, 2 simplified / traditional, 3 search, 5
	 * colours, 6 layout, 8 contents, 9 screen turn lock, 10 auto read, 13 comments, 14 batch
	 * download.
	 */
	final void onChannelAction(int id) {
		switch (id) {
			case 1:
				toggleNightMode();
				break;
			case 2:
				// Flips between 1 and 2; the first use from 0 gives 2.
				convertMode = convertMode == 2 ? 1 : 2;
				lastPositionCopy = convertMode;
				// The chapter is opened again so that the new mode converts its text.
				updateContent();
				uiHandler.post(new ToolIconUpdateTask(this));
				break;
			case 3:
				startActivity(new Intent(this, GlobalTextSearch.class));
				break;
			case 5:
				showColorPanel();
				break;
			case 6:
				showPreferenceView();
				break;
			case 8:
				showCatalogView();
				break;
			case 9:
				// Cycles the lock 0 → 1 → 2 → 0; the toast text is picked by the new state.
				rootLayout.restoreLayout((rootLayout.getLayoutState() + 1) % 3);
				Toast.makeText(this, new String[]{"屏幕方向跟随设置", "锁定竖屏", "锁定横屏"}[rootLayout.getLayoutState()],
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				showAutoReadPanel();
				break;
			case 13:
				Toast.makeText(this, "本书暂无评论", Toast.LENGTH_SHORT).show();
				break;
			case 14:
				// Local books have nothing to fetch. Online ones reuse one BatchDownloadTask,
				// started from the current chapter and reporting to uiHandler.
				if (bookType == 0) {
					Toast.makeText(this, "本地书籍无需下载", Toast.LENGTH_SHORT).show();
				} else {
					if (batchSelector == null)
						batchSelector = new BatchDownloadTask();
					batchSelector.start(uiHandler, bookType, chapterIndex, 20);
				}
				break;
			default:
				break;
		}
	}

	/** The book's text in the current simplified / traditional mode. */
	final void updateContent() {
		// Reopens the chapter at the page's current offset.
		openChapter(chapterIndex, pageView.getOffset(), new boolean[0]);
	}

	/** Settings changed elsewhere take effect on the page. */
	final void runDeferredUpdate() {
		// The settings are applied to the page view and the place is read back from it, because
		// laying the chapter out again can move the page bounds.
		pageView.applySettings();
		onPageShown();
	}

	final void refreshPage() {
		pageView.relayout();
		onPageShown();
	}

	final void refreshToolbar() {
		// Each grid's adapter is told its items changed; a grid without an adapter is skipped.
		ChannelAdapter a = (ChannelAdapter) shortcutGrid.getAdapter();
		if (a != null)
			a.notifyDataSetChanged();
		a = (ChannelAdapter) bottomMenuGrid.getAdapter();
		if (a != null)
			a.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back first closes the menus, then takes the same steps as the back key.
		if (id == R.id.back_iv) {
			toggleMenu(false);
			onBackPressed();
		} else if (id == R.id.bookmarks_tv) {
			toggleMenu(false);
			Intent intent = new Intent(this, BookmarkManager.class);
			intent.putExtra("bookid", bookId);
			startActivity(intent);
		} else if (id == R.id.next_chapter_tv) {
			turnChapter(true);
		} else if (id == R.id.catalog_tv) {
			toggleMenu(false);
			showCatalogView();
		} else if (id == R.id.brightness_tv) {
			toggleMenu(false);
			showBrightnessPanel();
		} else if (id == R.id.night_tv) {
			toggleNightMode();
		} else if (id == R.id.setting_tv) {
			toggleMenu(false);
			showPreferencePanel();
		} else if (id == R.id.font_tv) {
			toggleMenu(false);
			showFontPanel();
		} else if (id == R.id.tts_tv) {
			uiHandler.post(new TtsStartTask(this));
		} else if (id == R.id.progress_input_tv) {
			com.fenneLin.dialog.DialogBuilder builder = com.fenneLin.dialog.DialogBuilder.showEditDialog(this, 0)
					.setTitle("输入进度(%)").setButtons("确定", "取消", new String[0]);
			// ProgressInputCallback gets the dialog's edit field to read the typed value from.
			builder.setCallback(new ProgressInputCallback(this, (EditText) builder.getDialog().findViewById(R.id.edit_entry)));
		}
	}

	// ================================================================== menus

	/** Shows (true) or hides the menus over the page. */
	final void toggleMenu(boolean show) {
		// Asking for the state already held does nothing, so repeated calls do not restart the
		// animations.
		if (show == menuShown)
			return;
		menuShown = show;
		int v = show ? View.VISIBLE : View.GONE;
		topBar.setVisibility(v);
		bottomMenu.setVisibility(v);
		menuMask.setVisibility(v);
		if (show) {
			// Auto read pauses while the menus show; onMenuDismissed resumes it if it was started.
			pageView.pauseAutoRead();
			syncProgressBar();
			refreshBookmarkIcon();
			showFloatBookmark();
			// In full screen, the status bar comes back while the menus show.
			if (Config.ReaderSec.iFullScreen)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			topBar.startAnimation(SkinManager.getInstance().inFromTopAnim);
			bottomMenu.startAnimation(SkinManager.getInstance().inFromBottomAnim);
			uiHandler.post(new ViewVisibilityTask(this, true));
		} else {
			// Closing the menus also ends grid arranging, so the new order is stored.
			if (isLoading)
				showShortcutPanel();
			hideSettingPanels();
			dragView.setVisibility(View.GONE);
			progressHint.setVisibility(View.GONE);
			onMenuDismissed();
		}
	}

	/** Full screen again once the menus are gone. */
	final void hideMenuBar() {
		applyFullScreen(false);
	}

	/**
	 * The float bookmark on the menu's right side shows on a page with a bookmark (a tap there
	 * removes or adds it again, RevertTouchListener); its tag says so. On a page without one the
	 * tag is false: a tap there arranges the menu grids (showShortcutPanel).
	 */
	private void showFloatBookmark() {
		boolean marked = isBookmarkShown();
		backgroundView.setVisibility(marked ? View.VISIBLE : View.GONE);
		backgroundView.setTag(Boolean.valueOf(marked));
	}

	/**
	 * Starts or ends arranging the shortcut grids (a tap moves an item to the other grid). The
	 * order is kept when the arranging ends, and the grids show it as read back.
	 */
	final void showShortcutPanel() {
		isLoading = !isLoading;
		// The tag is true only when arranging has ended and the float bookmark is visible.
		backgroundView.setTag(Boolean.valueOf(!isLoading && backgroundView.getVisibility() == View.VISIBLE));
		((ChannelAdapter) shortcutGrid.getAdapter()).setEditable(isLoading);
		((ChannelAdapter) bottomMenuGrid.getAdapter()).setEditable(isLoading);
		if (isLoading) {
			AppUtils.showTopToast(this, "点击图标在上下菜单间移动");
		} else {
			// Releasing ReadMenuConfig makes getInstance read the stored order back, and fresh
			// adapters show it.
			ReadMenuConfig.release();
			shortcutGrid.setAdapter(new ChannelAdapter(this, ReadMenuConfig.getInstance().getChannels(0)));
			bottomMenuGrid.setAdapter(new ChannelAdapter(this, ReadMenuConfig.getInstance().getChannels(1)));
		}
	}

	/** A copy of the tapped grid item's icon, placed over it, to fly to the other grid. */
	final ImageView createFlyImage(View item) {
		View icon = item.findViewById(R.id.itemImage);
		// The copy takes the icon's drawable and size and is added to rootLayout, so flyToGrid can
		// move it across both grids.
		ImageView fly = new ImageView(this);
		if (icon instanceof ImageView)
			fly.setImageDrawable(((ImageView) icon).getDrawable());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(icon.getWidth(), icon.getHeight());
		rootLayout.addView(fly, lp);
		return fly;
	}

	/** Flies the icon from start to end; the grids are redrawn when it lands. */
	final void flyToGrid(ImageView fly, int[] start, int[] end, GridView from) {
		int[] root = new int[2];
		rootLayout.getLocationInWindow(root);
		// Window coordinates are made relative to rootLayout: a start of (100, 800) with the root
		// at (0, 50) starts the animation at (100, 750).
		TranslateAnimation a = new TranslateAnimation(start[0] - root[0], end[0] - root[0], start[1] - root[1],
				end[1] - root[1]);
		a.setDuration(300);
		// fillAfter keeps the icon at its end point until MenuAnimationListener takes over.
		a.setFillAfter(true);
		a.setAnimationListener(new MenuAnimationListener(this, rootLayout, fly, from));
		fly.startAnimation(a);
	}

	final void onMenuDismissed() {
		// Auto read resumes only when it was started (autoFlipPending) and is paused now; full
		// screen returns only once the menus are really gone.
		if (autoFlipPending && pageView.isAutoReadPaused())
			pageView.resumeAutoRead();
		if (!menuShown)
			hideMenuBar();
	}

	final void showMenuPanel() {
		toggleMenu(true);
	}

	final void showProgressHint(String hint) {
		progressHint.setVisibility(View.VISIBLE);
		progressHint.setText(hint);
	}

	final void onProgressTouchStart() {
		// Dragging the bar counts as a jump, so the place is remembered before the first move.
		markJump();
	}

	final void onProgressTouchEnd() {
		progressHint.setVisibility(View.GONE);
	}

	/** The contents: the book's chapters; a tap opens one. */
	final void showCatalogView() {
		int count = getChapterCount();
		if (count == 0) {
			Toast.makeText(this, "没有目录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Titles are listed in chapter order, so a tapped position is a chapter index
		// (onItemClick).
		List<String> titles = new ArrayList<String>(count);
		for (int i = 0; i < count; i++)
			titles.add(getChapterTitle(i));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		// The list opens scrolled to the current chapter.
		list.setSelection(chapterIndex);
		contentsDialog = new AlertDialog.Builder(this).setTitle("目录").setView(list).create();
		contentsDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The contents close before the jump, which is kept so the reader can come back.
		if (contentsDialog != null)
			contentsDialog.dismiss();
		seekToChapter(position);
	}

	// ================================================================== text selection and remarks

	/** A selection was made on the page: the text toolbar shows. */
	final void onTextSelected() {
		// An empty selection changes nothing; otherwise auto read pauses while the toolbar shows.
		selectedText = pageView.getSelectedText();
		if (selectedText.length() == 0)
			return;
		pageView.pauseAutoRead();
		textToolbar.setShown(true);
	}

	final void hideToolbar() {
		textToolbar.setShown(false);
		selectedText = "";
	}

	/** The selection is done with: the toolbar goes and a paused auto read goes on. */
	final void toggleAutoRead() {
		pageView.clearSelection();
		hideToolbar();
		// Only auto read that was started and is now paused goes on.
		if (autoFlipPending && pageView.isAutoReadPaused())
			pageView.resumeAutoRead();
	}

	/** Toolbar actions 41 copy, 42 search, 43 share, 44 note, 45 mark, 46 look up. */
	final void onToolbarAction(int action) {
		String text = selectedText;
		switch (action) {
			case 41:
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(text);
				Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
				break;
			case 42: {
				Intent intent = new Intent(this, GlobalTextSearch.class);
				intent.putExtra("keyword", text);
				startActivity(intent);
				break;
			}
			case 43: {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, text + " ——《" + bookName + "》");
				startActivity(Intent.createChooser(send, "分享"));
				break;
			}
			case 44: {
				// 44 adds the remark and opens its note; 45 only adds it.
				RemarkInfo r = addRemarkForSelection();
				if (r != null)
					showNoteDialog(r);
				break;
			}
			case 45:
				addRemarkForSelection();
				break;
			case 46:
				// With no app for web search, startActivity throws ActivityNotFoundException,
				// which is caught to show a toast.
				try {
					startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有可用的词典", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	private RemarkInfo addRemarkForSelection() {
		// Needs a selection whose start is at least 0 and whose end lies past it; otherwise null
		// is returned and nothing is stored.
		if (pageView.selStart < 0 || pageView.selEnd <= pageView.selStart)
			return null;
		// readerData stores the remark with the chapter and the selection bounds, and the page is
		// redrawn to show it.
		RemarkInfo r = readerData.addRemark(pageView.chapter, pageView.selStart, pageView.selEnd, selectedText);
		pageView.invalidate();
		return r;
	}

	/** The note of a remark, to write or change. */
	final void showNoteDialog(RemarkInfo remark) {
		View v = LayoutInflater.from(this).inflate(R.layout.reader_note_dialog, null);
		EditText input = (EditText) v.findViewById(R.id.note_et);
		input.setText(remark.note);
		noteDialog = new Dialog(this);
		noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		noteDialog.setContentView(v);
		// The save button gets the edit field and the remark's id.
		v.findViewById(R.id.save_tv).setOnClickListener(new NoteSaveClickListener(this, input, remark.id));
		noteDialog.show();
	}

	/** A tapped remark: its colour, note and removal. */
	final void showRemarkDialog(RemarkInfo remark) {
		View v = LayoutInflater.from(this).inflate(R.layout.reader_remark_dialog, null);
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		((TextView) v.findViewById(R.id.remark_content_tv)).setText(remark.content);
		((TextView) v.findViewById(R.id.remark_note_tv)).setText(remark.note);
		RadioGroup colors = (RadioGroup) v.findViewById(R.id.remark_color_rg);
		RemarkColorClickListener colorListener = new RemarkColorClickListener(this, remark, colors, remark.id);
		// Five rows, one per entry of ReaderData.REMARK_COLORS: child 1 shows the colour and is
		// selected for the remark's own colour, while child 0 labels the default colour.
		int[] rows = {R.id.remark_color_one_ll, R.id.remark_color_two_ll, R.id.remark_color_three_ll,
				R.id.remark_color_four_ll, R.id.remark_color_five_ll};
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) v.findViewById(rows[i]);
			row.setOnClickListener(colorListener);
			row.getChildAt(1).setBackgroundColor(ReaderData.REMARK_COLORS[i]);
			row.getChildAt(1).setSelected(i == remark.colorIndex);
			((TextView) row.getChildAt(0)).setText(i == Config.ReaderSec.iDefaultRemarkColor ? "默认" : "");
		}
		v.findViewById(R.id.remark_delete_tv).setOnClickListener(new DeleteRemarkClickListener(this, remark.id, dialog));
		v.findViewById(R.id.remark_note_btn).setOnClickListener(new RemarkNoteClickListener(this, remark, dialog));
		// Dismissing the dialog goes to a SaveOnDismissListener.
		dialog.setOnDismissListener(new SaveOnDismissListener(this));
		dialog.show();
	}

	// ================================================================== speech

	final boolean ttsActive() {
		return gestureHandler != null;
	}

	private float swipeX;
	private float swipeY;

	/**
	 * While speech is on, a drag across the page or its controls moves the spoken sentence, a
	 * drag up or down makes speech faster or slower.
	 */
	@Override
	public boolean onTouch(View v, android.view.MotionEvent ev) {
		// Without speech the touch is left to the view; with speech every event is consumed.
		if (gestureHandler == null)
			return false;
		switch (ev.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN:
				swipeX = ev.getX();
				swipeY = ev.getY();
				break;
			case android.view.MotionEvent.ACTION_MOVE:
				// The axis that moved more decides. Moving up gives a positive speed change (the
				// old y minus the new y), and moving right gives a positive swipe.
				if (Math.abs(ev.getY() - swipeY) > Math.abs(ev.getX() - swipeX))
					gestureHandler.adjustSpeed((int) (swipeY - ev.getY()));
				else
					gestureHandler.onSwipe((int) (ev.getX() - swipeX), false);
				// The anchor moves with each event, so each call gets only the step since the last
				// one.
				swipeX = ev.getX();
				swipeY = ev.getY();
				break;
			default:
				// Up, cancel and any other action end the gesture: rate adjusting is cleared and a
				// final swipe of 0 is sent.
				TtsController.clearRateAdjusting(gestureHandler);
				gestureHandler.onSwipe(0, true);
				break;
		}
		return true;
	}

	/** Page being read aloud, and the text read: from ttsBase to ttsEnd in the chapter. */
	int ttsPage = -1;
	int ttsBase;
	int ttsEnd;
	/** Start of the line that a sentence cut off at the end of the text read lies in. */
	int ttsResume;

	/** Reads the shown page aloud. */
	final void startTtsReading() {
		toggleMenu(false);
		// The spoken range runs from the page's offset to its end; getCurrentText moves it on
		// later.
		ttsPage = pageView.page;
		ttsBase = pageView.getOffset();
		ttsEnd = pageView.layout.pageEnd(ttsPage);
		// the engine last chosen, kept as its mode + 2 (TtsController.setEngine)
		gestureHandler = new TtsController(this, rootLayout, pageView.pageText(ttsPage), Config.ReaderSec.iDefTts - 2);
		// The speech guide shows until its flag has been set.
		if (!Config.GetBoolean("tts_guidance_tip", false))
			showReaderHelp(this, 2);
	}

	/** Ends speech and its controls. */
	final void dismissDialog() {
		// The field is cleared before destroy runs, so anything that checks gestureHandler
		// meanwhile sees speech as ended.
		if (gestureHandler != null) {
			TtsController c = gestureHandler;
			gestureHandler = null;
			c.destroy(true);
		}
		pageView.onSpeechStopped();
		ttsPage = -1;
	}

	static void endSpeechReading(TextReader reader) {
		reader.dismissDialog();
	}

	/**
	 * Moves (pages + 1) pages forward or back and returns that page's text for speech, or null at
	 * the end (start) of the book. Pages -1 (a sentence cut off by the end of the text read, see
	 * ReaderPageView.locatePosition) returns the text from that sentence's line to the end of the
	 * page after the last one read; at the chapter's end its last sentence ends there.
	 */
	final String getCurrentText(boolean forward, int pages) {
		PageLayout l = pageView.layout;
		// The text restarts at ttsResume and runs to the end of the page after the one holding the
		// last character read. With ttsResume 1180, the last character at 1199 on page 3 and page
		// 4 ending at 1500, the text is [1180, 1500).
		if (pages < 0) {
			ttsPage = pageView.page;
			ttsBase = ttsResume;
			ttsEnd = l.pageEnd(l.pageOf(Math.max(0, ttsEnd - 1)) + 1);
			String text = l.text.substring(ttsBase, ttsEnd);
			// A newline is added only when the text reaches the chapter's end, so that its last
			// sentence is closed.
			return ttsEnd < l.text.length() ? text : text + "\n";
		}
		// the text read may reach past the shown page: go on after it
		if (forward && ttsPage >= 0 && ttsEnd > 0 && l.pageOf(ttsEnd - 1) > pageView.page)
			pageView.page = l.pageOf(ttsEnd - 1);
		// Moves pages + 1 times. A move that leaves chapter and page as they were means the end
		// (or start) of the book, and null is returned. The key chapter * 100000 + page tells
		// positions apart while pages stay below 100000.
		int steps = pages + 1;
		for (int i = 0; i < steps; i++) {
			int before = pageView.chapter * 100000 + pageView.page;
			if (forward)
				pageView.nextPage();
			else
				pageView.prevPage();
			if (before == pageView.chapter * 100000 + pageView.page)
				return null;
		}
		ttsPage = pageView.page;
		ttsBase = pageView.getOffset();
		ttsEnd = pageView.layout.pageEnd(ttsPage);
		return pageView.pageText(ttsPage);
	}

	/** Marks [start, end) of the read page's text as being spoken. */
	final void highlightRange(int start, int end) {
		// end is inclusive, hence + 1: with ttsBase 300, (0, 9) marks [300, 310) of the chapter.
		pageView.highlight(ttsBase + start, ttsBase + end + 1);
	}

	/** Marks the sentence being spoken and turns to its page when needed. */
	final void applyFontSpacing(int start, int end) {
		highlightRange(start, end);
	}

	/** Voices of the system speech engine: {shown name, engine voice name, gender}. */
	final List<String[]> getTtsVoices() {
		List<String[]> voices = new ArrayList<String[]>();
		voices.add(new String[]{"系统默认", "", "woman"});
		voices.add(new String[]{"小燕", "xiaoyan", "woman"});
		voices.add(new String[]{"小宇", "xiaoyu", "man"});
		return voices;
	}

	/** The characters to skip when speaking ("a,b，c") as a pattern of the characters. */
	static String buildFilterExpression(String chars) {
		StringBuilder sb = new StringBuilder();
		// Splits on ASCII and full-width commas, drops empty parts and quotes each, so "a,b，c"
		// gives \Qa\E|\Qb\E|\Qc\E.
		for (String part : chars.split("[,，]")) {
			if (part.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append('|');
			sb.append(java.util.regex.Pattern.quote(part));
		}
		return sb.toString();
	}

	static boolean openSystemTtsSettings(Activity activity) {
		try {
			// Returns false when the device has no activity for this action.
			Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	static void showVoiceDownloadDialog(TextReader reader) {
		// The callback gets the speech controller that is current when the dialog opens.
		com.fenneLin.dialog.DialogBuilder.showDefaultDialog(reader, true).setTitle("需要安装语音引擎才能朗读，是否打开系统语音设置？")
				.setButtons("打开设置", "取消").setCallback(new VoiceInstallCallback(reader.gestureHandler));
	}

	/** The guide page index of the reader's help. */
	static void showReaderHelp(TextReader reader, int index) {
		// Delayed 200 ms, so the guide starts after the current step has finished.
		reader.uiHandler.postDelayed(new ReaderGuidanceStarter(reader, index), 200);
	}

	final void showPersonalMenuTip() {
		Toast.makeText(this, "朗读将在设定时间后停止", Toast.LENGTH_SHORT).show();
	}

	// ================================================================== auto read

	final void showAutoReadPanel() {
		View v = LayoutInflater.from(this).inflate(R.layout.reader_autoread_panel, null);
		TextView t0 = (TextView) v.findViewById(R.id.autoread_type0_tv);
		TextView t1 = (TextView) v.findViewById(R.id.autoread_type1_tv);
		TextView t2 = (TextView) v.findViewById(R.id.autoread_type2_tv);
		TextView speed = (TextView) v.findViewById(R.id.autoread_speed_tv);
		SkinSeekBar bar = (SkinSeekBar) v.findViewById(R.id.autoread_speed_sb);
		TextView[] types = {t0, t1, t2};
		View.OnClickListener typeListener = new AutoReadModeClickListener(this, t0, t1, t2, speed, bar);
		for (int i = 0; i < 3; i++) {
			// Each type view carries its index as its tag.
			types[i].setTag(Integer.valueOf(i));
			types[i].setSelected(i == Config.ReaderSec.iAutoReadType);
			types[i].setOnClickListener(typeListener);
		}
		int type = Config.ReaderSec.iAutoReadType;
		// Type 2 shows the value as a page delay in seconds; the other types show it as a speed.
		speed.setText(type == 2 ? String.format("翻页延时: %d秒", com.fenneLin.views.BookCheck.getAutoReadSpeed())
				: String.format("当前速度: %d", com.fenneLin.views.BookCheck.getAutoReadSpeed()));
		// The bar runs from 0 to max - min of the type, and its progress is speed - min: with min
		// 1, max 10 and speed 4, the bar has max 9 and progress 3.
		bar.setMax(Config.ReaderSec.KMaxAutoReadSpeed[type] - Config.ReaderSec.KMinAutoReadSpeed[type]);
		bar.setProgress(com.fenneLin.views.BookCheck.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[type]);
		bar.setOnSeekBarChangeListener(new AutoReadSeekListener(this, speed));
		v.findViewById(R.id.autoread_slower_iv).setOnClickListener(new SpeedDecreaseClickListener(this, speed, bar));
		v.findViewById(R.id.autoread_faster_iv).setOnClickListener(new SpeedIncreaseClickListener(this, speed, bar));
		v.findViewById(R.id.autoread_stop_tv).setOnClickListener(new AutoReadStopClickListener(this));
		// Opening the panel starts auto read if it is off, then pauses it while the panel is open.
		if (!pageView.isAutoReading())
			startAutoScroll(true);
		pageView.pauseAutoRead();
		showPanel(v);
		panelDialog.setOnDismissListener(new ReaderDismissListener3(this));
	}

	/** Starts (true) or ends auto read. */
	final void startAutoScroll(boolean start) {
		// autoFlipPending records that auto read was asked for, so pauses caused by the menus or a
		// selection can resume it.
		autoFlipPending = start;
		if (start)
			pageView.startAutoRead();
		else
			pageView.stopAutoRead();
	}

	final void pauseAutoFlip(boolean pause) {
		if (pause)
			pageView.pauseAutoRead();
		else
			pageView.resumeAutoRead();
	}

	final void toggleAutoReadPause() {
		if (pageView.isAutoReadPaused())
			pageView.resumeAutoRead();
		else
			pageView.pauseAutoRead();
	}

	final void changeReadType(Integer type) {
		// A running auto read restarts in the new type and is left paused, because the panel is
		// still open.
		Config.ReaderSec.iAutoReadType = type.intValue();
		if (pageView.isAutoReading()) {
			pageView.stopAutoRead();
			pageView.startAutoRead();
			pageView.pauseAutoRead();
		}
	}

	// ================================================================== settings

	final void hidePanel() {
		if (panelDialog != null && panelDialog.isShowing())
			panelDialog.dismiss();
	}

	private void showPanel(View content) {
		// Only one panel shows at a time; the new one sits at the bottom, full width and as high
		// as its content.
		if (panelDialog != null && panelDialog.isShowing())
			panelDialog.dismiss();
		panelDialog = new Dialog(this);
		panelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		panelDialog.setContentView(content);
		Window w = panelDialog.getWindow();
		if (w != null) {
			w.setGravity(android.view.Gravity.BOTTOM);
			w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		panelDialog.show();
	}

	final void showBrightnessPanel() {
		View v = LayoutInflater.from(this).inflate(R.layout.reader_brightness_panel, null);
		SkinSeekBar bar = (SkinSeekBar) v.findViewById(R.id.brightness_sb);
		ImageView sun = (ImageView) v.findViewById(R.id.brightness_up_iv);
		ImageView moon = (ImageView) v.findViewById(R.id.brightness_down_iv);
		com.fenneLin.views.CheckSwitchBox auto = (com.fenneLin.views.CheckSwitchBox) v.findViewById(R.id.auto_brightness_box);
		bar.setMax(255);
		// The bar holds the 0..255 brightness of the mode in use.
		bar.setProgress(Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness : Config.ReaderSec.iBrightness);
		bar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		sun.setOnClickListener(new IncreaseProgressClickListener(this, bar));
		moon.setOnClickListener(new DecreaseProgressClickListener(this, bar));
		auto.setLabel("跟随系统");
		auto.setSwitchChecked(Config.ReaderSec.iAutoBrightness);
		auto.setCheckCallback(new AutoBrightnessSwitchListener(this, auto, bar, sun, moon));
		// The bar and both buttons are disabled while brightness follows the system.
		bar.setEnabled(!Config.ReaderSec.iAutoBrightness);
		sun.setEnabled(!Config.ReaderSec.iAutoBrightness);
		moon.setEnabled(!Config.ReaderSec.iAutoBrightness);
		showPanel(v);
		panelDialog.setOnDismissListener(new SaveOnDismissListener(this));
	}

	/** Preset page colours to pick from. */
	final void showColorPanel() {
		String[] names = {"羊皮纸", "白纸", "护眼绿", "淡粉", "深灰"};
		// The names are in the order of COLOR_PRESETS' rows, so the tapped index picks the row.
		new AlertDialog.Builder(this).setTitle("背景颜色").setItems(names, new ColorPresetClickListener(this)).show();
	}

	/**
	 * Each row is {text colour, background colour}.
	 */
	private static final int[][] COLOR_PRESETS = {{0xFF333333, 0xFFF5EFDC}, {0xFF222222, 0xFFFFFFFF},
			{0xFF2B3A2B, 0xFFCCE8CF}, {0xFF4A3A3A, 0xFFF8E4E4}, {0xFFB8B8B8, 0xFF3A3A3A}};

	/** The preset becomes the colours of the mode being read in (day or night, ReaderData's font colours). */
	final void applyColorPreset(int which) {
		// Day mode also clears the background picture, so the chosen colour shows.
		if (Config.ReaderSec.iNightmode) {
			Config.ReaderSec.iNightTextColor = COLOR_PRESETS[which][0];
			Config.ReaderSec.iNightBgColor = COLOR_PRESETS[which][1];
		} else {
			Config.ReaderSec.iDayTextColor = COLOR_PRESETS[which][0];
			Config.ReaderSec.iDayBgColor = COLOR_PRESETS[which][1];
			Config.ReaderSec.iReadBgImage = "";
		}
		applyThemeColors();
		Config.Save();
	}

	/** The layout settings: font sizes, spacing, margins, effects. */
	final void showPreferenceView() {
		// An earlier view is removed first, so only one is ever added. menuShown is set so that
		// back closes it through toggleMenu(false) and hideSettingPanels.
		if (preferenceView != null)
			rootLayout.removeView(preferenceView.rootView);
		preferenceView = new ReaderPreferenceView(this, this, rootLayout);
		menuMask.setVisibility(View.VISIBLE);
		menuShown = true;
	}

	/** The page turn settings. */
	final void showPreferencePanel() {
		// Made once and reused on later calls.
		if (preferencePanel == null)
			preferencePanel = new ReaderPreferencePanel(this, rootLayout);
		preferencePanel.showPanel();
	}

	/** Closes the settings panels over the page. */
	final void hideSettingPanels() {
		// The layout view is dropped after hiding; the page turn panel is kept for reuse.
		if (preferenceView != null) {
			preferenceView.hideWithAnimation();
			preferenceView = null;
		}
		if (preferencePanel != null && preferencePanel.isShown())
			preferencePanel.hideWithAnimation();
	}

	/**
	 * Layout setting codes: 0 font size, 1 line space, 2 side margin, 3 character spacing, 5
	 * character width (%), 101 paragraph space (tenths of a line space), 102 top margin, 103
	 * bottom margin, 108 status font size, 109 title size (added to the font's).
	 */
	final void applyLayoutSetting(int type, int value) {
		switch (type) {
			case 0:
				// Values are clamped to each setting's range: a font size of 200 becomes 140, and
				// a character spacing of -10 becomes -6.
				Config.ReaderSec.iFontHeight = clamp(value, 8, 140);
				break;
			case 1:
				Config.ReaderSec.iLineSpace = clamp(value, 4, 60);
				break;
			case 2:
				Config.ReaderSec.iHorizontalMargin = clamp(value, 0, 100);
				break;
			case 3:
				Config.ReaderSec.iCharDistance = clamp(value, -6, 30);
				break;
			case 5:
				Config.ReaderSec.iFontScaleX = clamp(value, 50, 200);
				break;
			case 101:
				Config.ReaderSec.iParaSpaceRate = clamp(value, 10, 100);
				break;
			case 102:
				Config.ReaderSec.iPageTopMargin = clamp(value, 0, 100);
				break;
			case 103:
				Config.ReaderSec.iPageBottomMargin = clamp(value, 0, 100);
				break;
			case 108:
				Config.ReaderSec.iReadInfoFontHeight = clamp(value, 8, 105);
				break;
			case 109:
				Config.ReaderSec.iTitleFontHeight = clamp(value, 0, 30);
				break;
			default:
				// Unknown codes return before the page is laid out again.
				return;
		}
		// The page is laid out anew and the place read back, because the page bounds may move.
		pageView.applySettings();
		onPageShown();
	}

	/** Font shadow codes: 104 x offset, 105 y offset (-9..9), 106 radius (1..9). */
	final void applySetting(int type, int value) {
		switch (type) {
			case 104:
				Config.ReaderSec.iFontShadowXOffset = clamp(value, -9, 9);
				break;
			case 105:
				Config.ReaderSec.iFontShadowYOffset = clamp(value, -9, 9);
				break;
			case 106:
				Config.ReaderSec.iFontShadowRadius = clamp(value, 1, 9);
				break;
			default:
				return;
		}
		// Only the page view's settings are applied; the place is not read back.
		pageView.applySettings();
	}

	private static int clamp(int v, int min, int max) {
		// With min <= max, a value below min gives min and one above max gives max.
		return Math.max(min, Math.min(max, v));
	}

	/** The fonts to read with: the system font, the font files of the fonts folder, the style page. */
	final void showFontPanel() {
		List<String> names = new ArrayList<String>();
		// The entry order is what onFontItemSelected relies on: 0 is the system font, 1..n the
		// font files, and n + 1 the style page, so with 3 files, 4 is the style page.
		names.add("系统字体");
		for (File f : fontFiles())
			names.add(titleOf(f.getPath()));
		names.add("字体样式…");
		com.fenneLin.dialog.SlideDialog dialog = new com.fenneLin.dialog.SlideDialog(this, R.layout.reader_font_dialog);
		ListView list = (ListView) dialog.findViewById(R.id.font_lv);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new DialogItemClickListener2(this, dialog));
		dialog.applyWindowLayout(android.view.Gravity.BOTTOM, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dialog.show();
	}

	/** Font list: 0 the system font, then the font files, last the font style page. */
	final void onFontItemSelected(int which) {
		// The font files are listed again here, in the same order as in the panel.
		List<File> fonts = fontFiles();
		if (which > fonts.size()) {
			showPreferenceView();
			ReaderPreferenceView.populateFontStyleOptions(preferenceView);
			return;
		}
		// 0 or below clears the font name, which stands for the system font; 1..n pick file which
		// - 1.
		Config.ReaderSec.iFontName = which <= 0 ? "" : fonts.get(which - 1).getAbsolutePath();
		pageView.applySettings();
		onPageShown();
	}

	/** The font files of the fonts folder, then the fonts added to the reading fonts (Config.AddReadTtfs). */
	static List<File> fontFiles() {
		List<File> list = new ArrayList<File>();
		// listFiles gives null when the folder is missing or unreadable, and then only the
		// configured fonts are listed.
		File[] files = new File(DeviceEnvironment.externalPath + "/iBook/fonts").listFiles();
		if (files != null) {
			for (File f : files) {
				String n = f.getName().toLowerCase(Locale.US);
				// .ttf and .otf files match whatever the case of the name.
				if (n.endsWith(".ttf") || n.endsWith(".otf"))
					list.add(f);
			}
		}
		for (String path : Config.GetReadTtfs()) {
			File f = new File(path);
			// Configured fonts are added only when they exist as files and are not already listed;
			// File equality compares paths.
			if (f.isFile() && !list.contains(f))
				list.add(f);
		}
		return list;
	}

	static void setReadMode(TextReader reader, int mode) {
		Config.ReaderSec.iReadMode = mode;
		// The page turn panel, once made, resets its state to the new mode.
		if (reader.preferencePanel != null)
			reader.preferencePanel.resetState();
	}

	static void setPageAnimType(int type) {
		Config.ReaderSec.iPageAnimType = type;
	}

	static void setGestureType(TextReader reader, int type) {
		Config.ReaderSec.iGestureType = type;
	}

	static void setMovePageAction(int action) {
		Config.ReaderSec.iMovePageAction = action;
	}

	/** Picture behind the page by day (a picture file chosen in the file list). */
	public static void setReaderBackground(String path) {
		// null clears the picture, and the reader open now, if any, repaints at once.
		Config.ReaderSec.iReadBgImage = path == null ? "" : path;
		Config.Save();
		TextReader r = instance;
		if (r != null)
			r.applyThemeColors();
	}

	final void toggleNightMode() {
		Config.ReaderSec.iNightmode = !Config.ReaderSec.iNightmode;
		applyThemeColors();
		// Brightness is applied again because each mode keeps its own value.
		applyBrightness();
		refreshBookmarkIcon();
		Config.Save();
	}

	/** Window brightness of the mode in use, or the system's when it follows the system. */
	final void applyBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// -1 lets the window follow the system brightness, the WindowManager value for no
		// override. Otherwise the mode's 0..255 value, raised to at least 1, is scaled to 0..1: 0
		// gives 1/255 and 128 about 0.50.
		if (Config.ReaderSec.iAutoBrightness)
			lp.screenBrightness = -1f;
		else
			lp.screenBrightness = Math.max(1, Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness
					: Config.ReaderSec.iBrightness) / 255.0f;
		getWindow().setAttributes(lp);
	}

	/** Full screen as set; toggle flips the setting first. */
	final void applyFullScreen(boolean toggle) {
		if (toggle)
			Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;
		// Full screen is used only when it is set and no extra padding is needed; the padding is
		// recomputed afterwards.
		if (Config.ReaderSec.iFullScreen && !AppUtils.needsExtraPadding)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (uiHandler != null)
			uiHandler.post(new ScreenPaddingTask(this));
	}

	final boolean hasNavigationBar() {
		return AppUtils.hasNavBarOnScreen(this);
	}

	/**
	 * Screen orientation: the menu's turn lock (1 portrait, 2 landscape) first, then turning with
	 * the device (the page turn panel's gravity switch), else the settings' manual orientation
	 * (iRotationOrientation holds ActivityInfo's value: -1 as the system turns it).
	 */
	final void applyScreenOrientation() {
		// The page turn panel's gravity switch, when it exists, is read into the settings first,
		// so the choice below sees it.
		if (preferencePanel != null && preferencePanel.gravityBox != null)
			Config.ReaderSec.iGravity = preferencePanel.gravityBox.isChecked();
		int lock = rootLayout == null ? 0 : rootLayout.getLayoutState();
		if (lock == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (lock == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (Config.ReaderSec.iGravity)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(Config.ReaderSec.iRotationOrientation);
	}

	/** The gravity sensor setting, changed on the settings screen, turns the screen. */
	final void applyGravity(boolean force) {
		// The switch is set from the settings first, so it shows a value that was changed
		// elsewhere.
		if (preferencePanel != null && preferencePanel.gravityBox != null)
			preferencePanel.gravityBox.setSwitchChecked(Config.ReaderSec.iGravity);
		applyScreenOrientation();
	}

	/** The page edge setting is drawn at once. */
	final void updatePageEdge() {
		pageView.invalidate();
	}

	// ================================================================== timers

	/** Every minute: the clock on the page, the rest reminder and the idle exit. */
	final void onMinuteTick() {
		// The page is redrawn every minute for its clock.
		pageView.invalidate();
		readMinutes++;
		idleMinutes++;
		// With a rest time of 45, the reminder shows at the 45th minute and the count restarts; 0
		// turns the reminder off.
		if (Config.ReaderSec.iReadRestTime > 0 && readMinutes >= Config.ReaderSec.iReadRestTime) {
			readMinutes = 0;
			Toast.makeText(this, "您已连续阅读" + Config.ReaderSec.iReadRestTime + "分钟，休息一下吧", Toast.LENGTH_LONG).show();
		}
		// Idle exit applies only when neither auto read nor speech is running, since both read
		// without touches. The screen may then turn off, and the reader finishes from a posted
		// task.
		if (Config.ReaderSec.iIdleExitMode > 0 && idleMinutes >= Config.ReaderSec.iIdleExitMode && !pageView.isAutoReading()
				&& gestureHandler == null) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			uiHandler.post(new DeferredFinishTask(this));
		}
	}

	/** Red packets are the store's; a reader on its own just tells about them. */
	final void showRedPacket() {
		Toast.makeText(this, "阅读红包已放入您的账户", Toast.LENGTH_SHORT).show();
	}

	final void showRedPacketTips() {
		Toast.makeText(this, "登录后阅读可领取红包", Toast.LENGTH_SHORT).show();
	}

	/** A version check of the book: an online serial's new chapters. */
	final void checkUpdate() {
		// Only store books reload their contents.
		if (source instanceof BookContentStore)
			((BookContentStore) source).reloadContents();
	}

	final void showLinkDialog(long linkId) {
		Toast.makeText(this, "链接 " + linkId, Toast.LENGTH_SHORT).show();
	}

	final void openLink(long linkId, String link) {
		// null is ignored; http and https links go out as message 50002, and any other link as
		// 50001.
		if (link == null)
			return;
		if (link.startsWith("http://") || link.startsWith("https://"))
			uiHandler.sendMessage(uiHandler.obtainMessage(50002, link));
		else
			uiHandler.sendMessage(uiHandler.obtainMessage(50001, link));
	}

	final void showPageItem(PageItem item) {
		// null is ignored.
		if (item != null)
			pageView.gotoPosition(item.position);
	}

	final void showBookStoreStyle(BookMeta.MBookStoreStyle style) {
		toggleMenu(true);
	}

	/** Another file of the folder, from the file list of the reader. */
	final void openFile(String path) {
		// This book's place is saved before the other file is put on the shelf in the same group
		// and opened.
		saveProgress();
		Bundle b = new Bundle();
		b.putString("filename", path);
		b.putInt("groupid", groupId);
		open(b);
	}

	/** File name without its extension. */
	static String titleOf(String path) {
		String n = new File(path).getName();
		// dot > 0 keeps a name that starts with a dot whole: ".hidden" stays ".hidden", and
		// "a.tar.txt" gives "a.tar".
		int dot = n.lastIndexOf('.');
		return dot > 0 ? n.substring(0, dot) : n;
	}
}
