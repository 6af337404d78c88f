package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.aerfa.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.BookRemarkGroup;
import com.fenneLin.record.ReadRecord;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Settings and the book data of the whole program. The settings live in the SharedPreferences
 * file com.fenneLin.activity_preferences: the static sections are loaded by Parse() and written
 * by Save(), single values go through Get and Put by key. Shelf, read records, groups, remarks,
 * themes, fonts, path records, download tasks and task records live in BooksDatabase.
 */
public class Config {

	public static final String PREFS_NAME = "com.fenneLin.activity_preferences";
	/** Settings file of older versions, in the files folder; it is deleted on a reset. */
	public static final String configFileName = "ibookconfig.json";

	static final String GROUP_NAME_DEFAULT = "新建分组";
	static final String GROUP_NAME_CMCC = "移动书城";
	static final int NO_GROUP = Integer.MAX_VALUE;
	static final int CMCC_GROUP = -Integer.MAX_VALUE;

	private static SharedPreferences prefs;

	public static class ReaderSec {
		/** Speed range of the three auto read types (0 scroll, 1 cover, 2 page delay in seconds). */
		public static final int[] KMinAutoReadSpeed = {1, 1, 3};
		public static final int[] KMaxAutoReadSpeed = {100, 100, 60};

		public static boolean iNightmode;
		public static boolean iFullScreen;
		public static boolean iAutoBrightness;
		public static int iBrightness;
		public static int iNightBrightness;
		public static int iAutoReadType;
		public static int iCharDistance;
		public static int iDefTts;
		public static int iDefaultRemarkColor;
		public static boolean iDirectToRead;
		public static String iFilterExpression;
		public static boolean iFontAntiAlias;
		public static boolean iFontBold;
		public static int iFontHeight;
		public static int iFontScaleX;
		public static boolean iFontShadow;
		public static int iFontShadowRadius;
		public static int iFontShadowXOffset;
		public static int iFontShadowYOffset;
		public static int iFontunderline;
		public static int iGestureType;
		public static boolean iGravity;
		public static int iHorizontalMargin;
		public static int iIdleExitMode;
		public static int iLayoutPaneLastIndex;
		public static int iLineSpace;
		public static int iMovePageAction;
		public static int iNewPrgInded;
		public static int iPageAnimType;
		public static int iPageBottomMargin;
		public static boolean iPageBywire;
		public static boolean iPageEdgeEnable;
		public static boolean iPageEdgeOn;
		public static int iPageTopMargin;
		public static int iParaSpaceRate;
		public static int iReadInfoFontHeight;
		public static int iReadMode;
		public static int iReadRestTime;
		public static boolean iReserveLine;
		public static int iRotationOrientation;
		public static int iTitleFontHeight;
		public static boolean iTtsAutoResumeWhenHangup;
		public static boolean iTtsAutoStopWhenUnplug;
		public static String iTtsFilterChars;
		public static String iTtsFloatBtnPos;
		/** Minutes of the read-aloud timer: one of its options (15, 30, 60, 120). */
		public static int iTtsIdleExitMode;
		public static boolean iTtsIdleQuit;
		public static float iTtsSpeakRate;
		public static boolean iTtsTimeQuitOnlyOne;
		public static int iVolumePageAction;
		public static int iXunfeiTtsSpeakRate;
		public static String iXunfeiTtsVoiceName;
		/** Colours of the reading page, by day and by night. */
		public static int iDayTextColor;
		public static int iDayBgColor;
		public static int iNightTextColor;
		public static int iNightBgColor;
		/** Picture behind the page by day, "" for the colour alone. */
		public static String iReadBgImage;
		public static int iFontShadowColor;
		/** Font file of the page, "" for the system font. */
		public static String iFontName;
		/** Stored speed of each auto read type (see BookCheck.getAutoReadSpeed). */
		public static int[] iAutoReadSpeed = new int[3];

		static void load(SharedPreferences p) {
			iNightmode = p.getBoolean("reader_nightmode", false);
			iFullScreen = p.getBoolean("reader_fullscreen", true);
			iAutoBrightness = p.getBoolean("reader_autobrightness", true);
			iBrightness = p.getInt("reader_brightness", 128);
			iNightBrightness = p.getInt("reader_nightbrightness", 40);
			iAutoReadType = p.getInt("reader_autoreadtype", 0);
			iCharDistance = p.getInt("reader_chardistance", 0);
			iDefTts = p.getInt("reader_deftts", 0);
			iDefaultRemarkColor = p.getInt("reader_remarkcolor", 0);
			iDirectToRead = p.getBoolean("reader_directtoread", false);
			iFilterExpression = p.getString("reader_filterexpression", "");
			iFontAntiAlias = p.getBoolean("reader_fontantialias", true);
			iFontBold = p.getBoolean("reader_fontbold", false);
			iFontHeight = p.getInt("reader_fontheight", 20);
			iFontScaleX = p.getInt("reader_fontscalex", 100);
			iFontShadow = p.getBoolean("reader_fontshadow", false);
			iFontShadowRadius = p.getInt("reader_fontshadowradius", 2);
			iFontShadowXOffset = p.getInt("reader_fontshadowx", 1);
			iFontShadowYOffset = p.getInt("reader_fontshadowy", 1);
			iFontunderline = p.getInt("reader_fontunderline", 0);
			iGestureType = p.getInt("reader_gesturetype", 0);
			iGravity = p.getBoolean("reader_gravity", false);
			iHorizontalMargin = p.getInt("reader_horizontalmargin", 12);
			iIdleExitMode = p.getInt("reader_idleexitmode", 0);
			iLayoutPaneLastIndex = p.getInt("reader_layoutpaneindex", 0);
			iLineSpace = p.getInt("reader_linespace", 8);
			iMovePageAction = p.getInt("reader_movepageaction", 0);
			iNewPrgInded = p.getInt("reader_newprgindent", 2);
			iPageAnimType = p.getInt("reader_pageanimtype", 1);
			iPageBottomMargin = p.getInt("reader_pagebottommargin", 0);
			iPageBywire = p.getBoolean("reader_pagebywire", false);
			iPageEdgeEnable = p.getBoolean("reader_pageedgeenable", true);
			iPageEdgeOn = p.getBoolean("reader_pageedgeon", false);
			iPageTopMargin = p.getInt("reader_pagetopmargin", 0);
			iParaSpaceRate = p.getInt("reader_paraspacerate", 15);
			iReadInfoFontHeight = p.getInt("reader_infofontheight", 12);
			iReadMode = p.getInt("reader_readmode", 1);
			iReadRestTime = p.getInt("reader_resttime", 0);
			iReserveLine = p.getBoolean("reader_reserveline", false);
			iRotationOrientation = p.getInt("reader_rotation", -1);
			iTitleFontHeight = p.getInt("reader_titlefontheight", 4);
			iTtsAutoResumeWhenHangup = p.getBoolean("tts_resumewhenhangup", true);
			iTtsAutoStopWhenUnplug = p.getBoolean("tts_stopwhenunplug", true);
			iTtsFilterChars = p.getString("tts_filterchars", "");
			iTtsFloatBtnPos = p.getString("tts_floatbtnpos", "0.85,0.60");
			iTtsIdleExitMode = p.getInt("tts_idleexitmode", 30);
			iTtsIdleQuit = p.getBoolean("tts_idlequit", false);
			iTtsSpeakRate = p.getFloat("tts_speakrate", 1.0f);
			iTtsTimeQuitOnlyOne = p.getBoolean("tts_timequitonlyone", true);
			iVolumePageAction = p.getInt("reader_volumepageaction", 2);
			iXunfeiTtsSpeakRate = p.getInt("tts_xunfeispeakrate", 50);
			iXunfeiTtsVoiceName = p.getString("tts_xunfeivoicename", "xiaoyan");
			iDayTextColor = p.getInt("reader_daytextcolor", 0xFF333333);
			iDayBgColor = p.getInt("reader_daybgcolor", 0xFFF5EFDC);
			iNightTextColor = p.getInt("reader_nighttextcolor", 0xFF6E7B86);
			iNightBgColor = p.getInt("reader_nightbgcolor", 0xFF101418);
			iReadBgImage = p.getString("reader_bgimage", "");
			iFontShadowColor = p.getInt("reader_fontshadowcolor", 0xFF888888);
			iFontName = p.getString("reader_fontname", "");
			for (int i = 0; i < iAutoReadSpeed.length; i++)
				iAutoReadSpeed[i] = p.getInt("reader_autoreadspeed" + i, i == 2 ? 10 : KMaxAutoReadSpeed[i] / 2);
		}

		static void save(SharedPreferences.Editor e) {
			e.putBoolean("reader_nightmode", iNightmode);
			e.putBoolean("reader_fullscreen", iFullScreen);
			e.putBoolean("reader_autobrightness", iAutoBrightness);
			e.putInt("reader_brightness", iBrightness);
			e.putInt("reader_nightbrightness", iNightBrightness);
			e.putInt("reader_autoreadtype", iAutoReadType);
			e.putInt("reader_chardistance", iCharDistance);
			e.putInt("reader_deftts", iDefTts);
			e.putInt("reader_remarkcolor", iDefaultRemarkColor);
			e.putBoolean("reader_directtoread", iDirectToRead);
			e.putString("reader_filterexpression", iFilterExpression);
			e.putBoolean("reader_fontantialias", iFontAntiAlias);
			e.putBoolean("reader_fontbold", iFontBold);
			e.putInt("reader_fontheight", iFontHeight);
			e.putInt("reader_fontscalex", iFontScaleX);
			e.putBoolean("reader_fontshadow", iFontShadow);
			e.putInt("reader_fontshadowradius", iFontShadowRadius);
			e.putInt("reader_fontshadowx", iFontShadowXOffset);
			e.putInt("reader_fontshadowy", iFontShadowYOffset);
			e.putInt("reader_fontunderline", iFontunderline);
			e.putInt("reader_gesturetype", iGestureType);
			e.putBoolean("reader_gravity", iGravity);
			e.putInt("reader_horizontalmargin", iHorizontalMargin);
			e.putInt("reader_idleexitmode", iIdleExitMode);
			e.putInt("reader_layoutpaneindex", iLayoutPaneLastIndex);
			e.putInt("reader_linespace", iLineSpace);
			e.putInt("reader_movepageaction", iMovePageAction);
			e.putInt("reader_newprgindent", iNewPrgInded);
			e.putInt("reader_pageanimtype", iPageAnimType);
			e.putInt("reader_pagebottommargin", iPageBottomMargin);
			e.putBoolean("reader_pagebywire", iPageBywire);
			e.putBoolean("reader_pageedgeenable", iPageEdgeEnable);
			e.putBoolean("reader_pageedgeon", iPageEdgeOn);
			e.putInt("reader_pagetopmargin", iPageTopMargin);
			e.putInt("reader_paraspacerate", iParaSpaceRate);
			e.putInt("reader_infofontheight", iReadInfoFontHeight);
			e.putInt("reader_readmode", iReadMode);
			e.putInt("reader_resttime", iReadRestTime);
			e.putBoolean("reader_reserveline", iReserveLine);
			e.putInt("reader_rotation", iRotationOrientation);
			e.putInt("reader_titlefontheight", iTitleFontHeight);
			e.putBoolean("tts_resumewhenhangup", iTtsAutoResumeWhenHangup);
			e.putBoolean("tts_stopwhenunplug", iTtsAutoStopWhenUnplug);
			e.putString("tts_filterchars", iTtsFilterChars);
			e.putString("tts_floatbtnpos", iTtsFloatBtnPos);
			e.putInt("tts_idleexitmode", iTtsIdleExitMode);
			e.putBoolean("tts_idlequit", iTtsIdleQuit);
			e.putFloat("tts_speakrate", iTtsSpeakRate);
			e.putBoolean("tts_timequitonlyone", iTtsTimeQuitOnlyOne);
			e.putInt("reader_volumepageaction", iVolumePageAction);
			e.putInt("tts_xunfeispeakrate", iXunfeiTtsSpeakRate);
			e.putString("tts_xunfeivoicename", iXunfeiTtsVoiceName);
			e.putInt("reader_daytextcolor", iDayTextColor);
			e.putInt("reader_daybgcolor", iDayBgColor);
			e.putInt("reader_nighttextcolor", iNightTextColor);
			e.putInt("reader_nightbgcolor", iNightBgColor);
			e.putString("reader_bgimage", iReadBgImage);
			e.putInt("reader_fontshadowcolor", iFontShadowColor);
			e.putString("reader_fontname", iFontName);
			for (int i = 0; i < iAutoReadSpeed.length; i++)
				e.putInt("reader_autoreadspeed" + i, iAutoReadSpeed[i]);
		}
	}

	public static class SystemSec {
		/** 0 none, 1 slide, 2 scale and fade (sys_activityanim_list_preference_values). */
		public static int iActivityAnimStyle;
		/** Animation resources of iActivityAnimStyle, set by SetActivityAnimStyle. */
		public static int iActivityOpenEnterAnim;
		public static int iActivityOpenExitAnim;
		public static int iActivityCloseEnterAnim;
		public static int iActivityCloseExitAnim;
		public static boolean iAppFullscreen;
		/** Minutes in the background before the password lock. */
		public static int iBackgroundLock;
		public static String iBeginSearchPath;
		/** 0 grid, 1 list. */
		public static int iBookshelfViewType;
		public static boolean iLastReadOrder;
		public static int iNameMatchMode;
		public static int iShareBookSort;
		public static int iSmartScan;

		static void load(SharedPreferences p) {
			iActivityAnimStyle = p.getInt("sys_activityanimstyle", 1);
			applyAnimStyle();
			iAppFullscreen = p.getBoolean("sys_appfullscreen", false);
			iBackgroundLock = p.getInt("sys_backgroundlock", 0);
			// a folder path ends with "/", as the folder picker gives it back
			iBeginSearchPath = p.getString("sys_beginsearchpath", externalRoot() + "/");
			iBookshelfViewType = p.getInt("sys_bookshelfviewtype", 0);
			iLastReadOrder = p.getBoolean("sys_lastreadorder", false);
			iNameMatchMode = p.getInt("sys_namematchmode", 0);
			iShareBookSort = p.getInt("sys_sharebooksort", 0);
			iSmartScan = p.getInt("sys_smartscan", 0);
		}

		static void save(SharedPreferences.Editor e) {
			e.putInt("sys_activityanimstyle", iActivityAnimStyle);
			e.putBoolean("sys_appfullscreen", iAppFullscreen);
			e.putInt("sys_backgroundlock", iBackgroundLock);
			e.putString("sys_beginsearchpath", iBeginSearchPath);
			e.putInt("sys_bookshelfviewtype", iBookshelfViewType);
			e.putBoolean("sys_lastreadorder", iLastReadOrder);
			e.putInt("sys_namematchmode", iNameMatchMode);
			e.putInt("sys_sharebooksort", iShareBookSort);
			e.putInt("sys_smartscan", iSmartScan);
		}

		static void applyAnimStyle() {
			if (iActivityAnimStyle == 1) {
				iActivityOpenEnterAnim = R.anim.transit_in_fromright;
				iActivityOpenExitAnim = R.anim.transit_out_fromleft;
			} else if (iActivityAnimStyle == 2) {
				iActivityOpenEnterAnim = R.anim.activity_scale_alpha_in;
				iActivityOpenExitAnim = R.anim.activity_scale_alpha_out;
			} else {
				iActivityOpenEnterAnim = 0;
				iActivityOpenExitAnim = 0;
			}
			// a closing screen slides back the other way; scale and fade run as on opening
			iActivityCloseEnterAnim = iActivityAnimStyle == 1 ? R.anim.transit_in_fromleft : iActivityOpenEnterAnim;
			iActivityCloseExitAnim = iActivityAnimStyle == 1 ? R.anim.transit_out_fromright : iActivityOpenExitAnim;
		}
	}

	public static class FilemanSec {
		/** 1: the back key goes to the parent folder. */
		public static int iBackAction;
		/** 0 folders first, 1 files first, 2 mixed. */
		public static int iFileFolderOrderType;
		public static boolean iHaveRoot;
		public static boolean iHideFilesVisible;
		public static boolean iLockStartDirectory;
		public static boolean iSortAscend;
		/** 0 name, 1 type, 2 size, 3 time (the tags of Fileman's sort dialog). */
		public static int iSortType;
		/** 1: back up the data automatically on exit. */
		public static int iSysBackupType;
		public static String iUserInitDir;
		public static String sLastDir;

		static void load(SharedPreferences p) {
			iBackAction = p.getInt("fileman_backaction", 1);
			iFileFolderOrderType = p.getInt("fileman_fileorder", 0);
			iHaveRoot = p.getBoolean("fileman_haveroot", false);
			iHideFilesVisible = p.getBoolean("fileman_hidefilesvisible", false);
			iLockStartDirectory = p.getBoolean("fileman_lockstartdir", false);
			iSortAscend = p.getBoolean("fileman_sortascend", true);
			iSortType = p.getInt("fileman_sorttype", 0);
			iSysBackupType = p.getInt("fileman_sysbackuptype", 0);
			iUserInitDir = p.getString("fileman_userinitdir", externalRoot() + "/");
			sLastDir = p.getString("fileman_lastdir", iUserInitDir);
		}

		static void save(SharedPreferences.Editor e) {
			e.putInt("fileman_backaction", iBackAction);
			e.putInt("fileman_fileorder", iFileFolderOrderType);
			e.putBoolean("fileman_haveroot", iHaveRoot);
			e.putBoolean("fileman_hidefilesvisible", iHideFilesVisible);
			e.putBoolean("fileman_lockstartdir", iLockStartDirectory);
			e.putBoolean("fileman_sortascend", iSortAscend);
			e.putInt("fileman_sorttype", iSortType);
			e.putInt("fileman_sysbackuptype", iSysBackupType);
			e.putString("fileman_userinitdir", iUserInitDir);
			e.putString("fileman_lastdir", sLastDir);
		}
	}

	public static class BookSec {
		/** Chapters on one page of an online book's table of contents. */
		public static int iBookConentPageSize;

		static void load(SharedPreferences p) {
			iBookConentPageSize = p.getInt("book_contentpagesize", 100);
		}

		static void save(SharedPreferences.Editor e) {
			e.putInt("book_contentpagesize", iBookConentPageSize);
		}
	}

	static {
		// Defaults until Parse() runs.
		SharedPreferences none = new EmptyPreferences();
		ReaderSec.load(none);
		SystemSec.load(none);
		FilemanSec.load(none);
		BookSec.load(none);
	}

	static String externalRoot() {
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? "/sdcard" : dir.getAbsolutePath();
	}

	static Context context() {
		return MyApplication.getInstance();
	}

	static synchronized SharedPreferences prefs() {
		if (prefs == null)
			prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs;
	}

	static SQLiteDatabase db() {
		return BooksDatabase.getInstance(context()).getWritableDatabase();
	}

	// ---------------------------------------------------------------- settings

	/** Loads every section from the preferences (re-reading the file, after a restore too). */
	public static void Parse() {
		synchronized (Config.class) {
			prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
		}
		SharedPreferences p = prefs();
		ReaderSec.load(p);
		SystemSec.load(p);
		FilemanSec.load(p);
		BookSec.load(p);
	}

	/** Writes every section to the preferences. */
	public static void Save() {
		SharedPreferences.Editor e = prefs().edit();
		ReaderSec.save(e);
		SystemSec.save(e);
		FilemanSec.save(e);
		BookSec.save(e);
		e.commit();
	}

	public static int GetInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void PutInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static long GetLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void PutLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static String GetString(String key, String def) {
		return prefs().getString(key, def);
	}

	/** A null value removes the key. */
	public static void PutString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean GetBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void PutBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static boolean ContainKey(String key) {
		return prefs().contains(key);
	}

	/**
	 * resetToDefault true clears every setting (restore to defaults); false keeps the file, which
	 * a restore has just replaced. Either way the sections are loaded again from the file.
	 */
	public static void ClearPreferenceAll(boolean resetToDefault) {
		if (resetToDefault)
			prefs().edit().clear().commit();
		Parse();
	}

	public static void SetActivityAnimStyle(int style) {
		SystemSec.iActivityAnimStyle = style;
		SystemSec.applyAnimStyle();
		prefs().edit().putInt("sys_activityanimstyle", style).apply();
	}

	/** True when a local backup (SystemSetting.backupData) exists. */
	public static boolean isBackup() {
		return new File(externalRoot() + "/.iBook_tmp123/backup/config.zip").exists();
	}

	/** Base address of the ad server: the book server of OnlineParams. */
	public static String getAdBaseUrl() {
		return OnlineParams.getServerUrl();
	}

	// ---------------------------------------------------------------- files of the files folder

	/** Text of a file in the files folder, or null. */
	public static String ReadText(Context ctx, String fileName) {
		File file = new File(ctx.getFilesDir(), fileName);
		if (!file.exists())
			return null;
		try {
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean DeleteFile(String fileName) {
		return context().deleteFile(fileName);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Moves the records of the old JSON files (lastreadinfo.json, pathrecord.json, readttf.json,
	 * readtheme.json in the files folder: arrays of objects keyed by column name) into the
	 * database and deletes the files. replace true empties the tables first.
	 */
	public static void MigrateToDB(boolean replace) {
		migrateFile("lastreadinfo.json", BooksDatabase.T_RECORD, replace);
		migrateFile("pathrecord.json", BooksDatabase.T_PATH, replace);
		migrateFile("readttf.json", BooksDatabase.T_TTF, replace);
		migrateFile("readtheme.json", BooksDatabase.T_READTHEME, replace);
	}

	static void migrateFile(String fileName, String table, boolean replace) {
		String text = ReadText(context(), fileName);
		if (text == null)
			return;
		SQLiteDatabase db = db();
		Set<String> columns = columnsOf(db, table);
		db.beginTransaction();
		try {
			if (replace)
				db.delete(table, null, null);
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (!columns.contains(key) || "_id".equals(key))
						continue;
					Object v = obj.get(key);
					if (v instanceof Integer || v instanceof Long)
						cv.put(key, Long.valueOf(((Number) v).longValue()));
					else if (v instanceof Number)
						cv.put(key, Double.valueOf(((Number) v).doubleValue()));
					else if (v instanceof Boolean)
						cv.put(key, ((Boolean) v).booleanValue() ? 1 : 0);
					else if (v != JSONObject.NULL)
						cv.put(key, v.toString());
				}
				if (cv.size() > 0)
					db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}
		context().deleteFile(fileName);
	}

	static Set<String> columnsOf(SQLiteDatabase db, String table) {
		Set<String> set = new java.util.HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext())
				set.add(c.getString(1));
		} finally {
			c.close();
		}
		return set;
	}

	// ---------------------------------------------------------------- read records

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String titleOf(String path, String title) {
		if (title != null && title.length() > 0)
			return title;
		return BookFileInfo.stripExtension(new File(path).getName());
	}

	/** The first column of the query's first row, or def when there is no row. */
	static long queryLong(SQLiteDatabase db, String sql, long def, String... args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getLong(0) : def;
		} finally {
			c.close();
		}
	}

	/** Id of the record of this file, or -1. */
	static long findRecordByPath(SQLiteDatabase db, String path) {
		return queryLong(db, "SELECT _id FROM " + BooksDatabase.T_RECORD + " WHERE file_fullname=?", -1, path);
	}

	/** Whether the book file is on the shelf. */
	public static boolean HasReadRecord(String path) {
		return findRecordByPath(db(), path) >= 0;
	}

	/** Id of the record of this online book, or -1. */
	static long findRecordByBid(SQLiteDatabase db, long bid, int onlineType) {
		return queryLong(db, "SELECT _id FROM " + BooksDatabase.T_RECORD + " WHERE bookid=? AND onlinetype=?", -1,
				String.valueOf(bid), String.valueOf(onlineType));
	}

	static long[] insertRecord(SQLiteDatabase db, long id, ContentValues cv) {
		if (id >= 0)
			cv.put("_id", id);
		cv.put("last_read", now());
		cv.put("position", -1 - countRecords(db));
		long newId = db.insert(BooksDatabase.T_RECORD, null, cv);
		if (newId == -1)
			return new long[]{-1, 0, -1};
		return new long[]{-10, cv.getAsInteger("group_id"), newId};
	}

	static long countRecords(SQLiteDatabase db) {
		return queryLong(db, "SELECT COUNT(*) FROM " + BooksDatabase.T_RECORD, 0);
	}

	/**
	 * Puts a book on the shelf. Returns {-10, group id, new record id} when it was added,
	 * {existing record id, group id, existing record id} when the file is on the shelf already,
	 * and {-1, 0, -1} on failure. subType: 0 local, 1 from the cloud disk, 2 downloaded from the
	 * web; bookState: 0 ready, 2 downloading.
	 */
	public static long[] AddReadRecord(long id, String path, String title, int fileType, double progress,
			String extra, String coverPath, boolean top, boolean hidden, int subType, int bookState, int groupId) {
		SQLiteDatabase db = db();
		long existing = findRecordByPath(db, path);
		if (existing >= 0)
			return new long[]{existing, groupId, existing};
		ContentValues cv = new ContentValues();
		cv.put("file_fullname", path);
		cv.put("file_name", titleOf(path, title));
		cv.put("file_type", fileType);
		cv.put("read_percentage", progress);
		cv.put("extra", extra == null ? "" : extra);
		cv.put("cover_path", coverPath == null ? "" : coverPath);
		cv.put("top", top ? nextTop(db) : 0);
		cv.put("hidden", hidden ? 1 : 0);
		cv.put("subtype", subType);
		cv.put("bookstate", bookState);
		cv.put("group_id", groupId);
		return insertRecord(db, id, cv);
	}

	/** Puts an online book on the shelf; the result is that of the other AddReadRecord. */
	public static long[] AddReadRecord(long id, ReadRecord rec, BookMeta.MOnlineBookDetailInfo info) {
		SQLiteDatabase db = db();
		long existing = findRecordByBid(db, info.iBid, rec.iOnlineType);
		if (existing < 0)
			existing = findRecordByPath(db, rec.iPath);
		if (existing >= 0)
			return new long[]{existing, rec.iGroupId, existing};
		ContentValues cv = new ContentValues();
		cv.put("file_fullname", rec.iPath);
		cv.put("file_name", info.iBookName);
		cv.put("file_type", rec.iType);
		cv.put("read_percentage", rec.iProgress);
		cv.put("extra", rec.iExtra == null ? "" : rec.iExtra);
		cv.put("cover_path", info.iCoverPath != null ? info.iCoverPath : (info.iCoverUrl == null ? "" : info.iCoverUrl));
		cv.put("cover_type", info.iCoverPath != null || info.iCoverUrl != null ? 1 : 0);
		cv.put("top", rec.iTop ? nextTop(db) : 0);
		cv.put("hidden", rec.iHidden ? 1 : 0);
		cv.put("subtype", rec.iSubType);
		cv.put("group_id", rec.iGroupId);
		cv.put("onlinetype", rec.iOnlineType);
		cv.put("bookid", String.valueOf(info.iBid));
		cv.put("extra_id", info.iExtraId);
		cv.put("chapter_count", info.iChapterCount);
		cv.put("author", info.iAuthor);
		cv.put("intro", info.iIntro);
		cv.put("status", info.iStatus);
		cv.put("wordcount", info.iWordCount == null ? "" : String.valueOf(info.iWordCount));
		return insertRecord(db, id, cv);
	}

	/**
	 * Adds the files of a scan to the group; infos holds one map per file (its "novel_name" is
	 * the title). Returns the number of books added.
	 */
	public static int BatchAddReadRecord(Vector<File> files, List<Map<String, Object>> infos, int groupId) {
		SQLiteDatabase db = db();
		int count = 0;
		db.beginTransaction();
		try {
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				String path = file.getAbsolutePath();
				if (findRecordByPath(db, path) >= 0)
					continue;
				Map<String, Object> info = infos != null && i < infos.size() ? infos.get(i) : null;
				String title = info != null && info.get("novel_name") != null ? (String) info.get("novel_name") : "";
				ContentValues cv = new ContentValues();
				cv.put("file_fullname", path);
				cv.put("file_name", titleOf(path, title));
				cv.put("file_type", com.fenneLin.books.BookFileHelper.getBookType(file.getName()));
				cv.put("extra", formatSize(file.length()));
				cv.put("group_id", groupId);
				if (insertRecord(db, -1, cv)[0] == -10)
					count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	static String formatSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1fK", size / 1024f);
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}

	static int nextTop(SQLiteDatabase db) {
		return (int) queryLong(db, "SELECT MAX(top) FROM (SELECT top FROM " + BooksDatabase.T_RECORD
				+ " UNION ALL SELECT top FROM " + BooksDatabase.T_GROUP + ")", 0) + 1;
	}

	static int update(String table, ContentValues cv, long id) {
		return db().update(table, cv, "_id=?", new String[]{String.valueOf(id)});
	}

	/** Stores a new downloaded cover: cover_type 1 and the path. */
	public static void UpdateReadRecord(long id, String coverPath) {
		UpdateReadRecord(id, 1, coverPath);
	}

	/** Sets the pin order of a book (0 un-pins it). */
	public static void UpdateReadRecord(long id, int top) {
		ContentValues cv = new ContentValues();
		cv.put("top", top);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	public static void UpdateReadRecord(long id, int coverType, String coverPath) {
		ContentValues cv = new ContentValues();
		cv.put("cover_type", coverType);
		cv.put("cover_path", coverPath);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	/** Writes the named columns of the item (havenew, extraValue, cover_path, ...). */
	public static void UpdateReadRecord(BookShelfItem item, String[] columns) {
		ContentValues cv = new ContentValues();
		for (String col : columns) {
			if ("havenew".equals(col))
				cv.put(col, item.iHaveNew ? 1 : 0);
			else if ("extraValue".equals(col))
				cv.put(col, item.iExtraValue);
			else if ("cover_path".equals(col))
				cv.put(col, item.iCoverPath);
			else if ("cover_type".equals(col))
				cv.put(col, item.iCoverType);
			else if ("file_name".equals(col))
				cv.put(col, item.iName);
			else if ("chapter_count".equals(col))
				cv.put(col, item.iCharpterCount);
			else if ("bookstate".equals(col))
				cv.put(col, item.iBookState);
			else if ("group_id".equals(col))
				cv.put(col, item.iGroupId);
			else if ("top".equals(col))
				cv.put(col, item.iTop);
		}
		if (cv.size() > 0)
			update(BooksDatabase.T_RECORD, cv, item.iId);
	}

	public static void UpdateUserDefinedReadRecord(long id, int coverType, String path) {
		ContentValues cv = new ContentValues();
		cv.put("cover_type", coverType);
		cv.put("user_cover_path", path);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	public static void UpdateIsShowBookName(long id, int show) {
		ContentValues cv = new ContentValues();
		cv.put("show_bookname", show);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	public static void UpdateBookTopicId(long id, long topicId) {
		ContentValues cv = new ContentValues();
		cv.put("topic_id", topicId);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	/** Pins the book after every pinned item; returns its new pin order (0 on failure). */
	public static int UpdateReadRecordToTop(long id, int top) {
		int value = top > 0 ? top : nextTop(db());
		ContentValues cv = new ContentValues();
		cv.put("top", value);
		return update(BooksDatabase.T_RECORD, cv, id) > 0 ? value : 0;
	}

	/**
	 * Each map holds "uniqueid" (record id) and the new "chapter_count", "lastUpdateTime" and
	 * "status"; the books are marked as having new chapters.
	 */
	public static void UpdateBookUpdateInfo(List<Map<String, Object>> updates) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Map<String, Object> map : updates) {
				ContentValues cv = new ContentValues();
				cv.put("havenew", 1);
				if (map.get("chapter_count") != null)
					cv.put("chapter_count", ((Number) map.get("chapter_count")).intValue());
				if (map.get("lastUpdateTime") != null)
					cv.put("lastupdatetime", ((Number) map.get("lastUpdateTime")).longValue());
				if (map.get("status") != null)
					cv.put("status", map.get("status").toString());
				db.update(BooksDatabase.T_RECORD, cv, "_id=?",
						new String[]{String.valueOf(((Number) map.get("uniqueid")).longValue())});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores the shelf order: each item's iPosition. */
	public static void updateBooksOrder(List<BookShelfItem> items) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (BookShelfItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("position", item.iPosition);
				db.update(BooksDatabase.T_RECORD, cv, "_id=?", new String[]{String.valueOf(item.iId)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Moves the books into the group and un-pins them. */
	public static void updateBooksGroupAndClearTop(List<BookShelfItem> items, int groupId) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (BookShelfItem item : items) {
				ContentValues cv = new ContentValues();
				cv.put("group_id", groupId);
				cv.put("top", 0);
				db.update(BooksDatabase.T_RECORD, cv, "_id=?", new String[]{String.valueOf(item.iId)});
				item.iTop = 0;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Renumbers the pinned items (groups and books) 1, 2, ... in the order of the list. */
	public static void resetTopItems(List<BookShelfItem> topItems) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			int size = topItems.size();
			for (int i = 0; i < size; i++) {
				BookShelfItem item = topItems.get(i);
				item.iTop = i + 1;
				ContentValues cv = new ContentValues();
				cv.put("top", item.iTop);
				if (item instanceof BookShelfGroup)
					db.update(BooksDatabase.T_GROUP, cv, "_id=?", new String[]{String.valueOf(item.iGroupId)});
				else
					db.update(BooksDatabase.T_RECORD, cv, "_id=?", new String[]{String.valueOf(item.iId)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static void deleteBookFiles(String path, String coverPath) {
		if (path != null && path.length() > 0)
			new File(path).delete();
		if (coverPath != null && coverPath.length() > 0 && !coverPath.startsWith("http"))
			new File(coverPath).delete();
	}

	/**
	 * Deletes one record; an online book (onlineType not 0) loses its stored chapter list too.
	 * deleteFile also deletes the book file and its cover.
	 */
	public static boolean DeleteReadRecord(long id, String path, String coverPath, int onlineType, boolean deleteFile) {
		SQLiteDatabase db = db();
		String bookId = null;
		Cursor c = db.rawQuery("SELECT bookid FROM " + BooksDatabase.T_RECORD + " WHERE _id=?",
				new String[]{String.valueOf(id)});
		try {
			if (c.moveToFirst())
				bookId = c.getString(0);
		} finally {
			c.close();
		}
		boolean done = db.delete(BooksDatabase.T_RECORD, "_id=?", new String[]{String.valueOf(id)}) > 0;
		if (done && onlineType != 0 && bookId != null)
			db.delete(BooksDatabase.T_CONTENTS, "bookid=? AND onlinetype=?", new String[]{bookId, String.valueOf(onlineType)});
		if (done && deleteFile)
			deleteBookFiles(path, coverPath);
		return done;
	}

	/** Deletes one record by id. */
	public static boolean DeleteReadRecord(long id, boolean deleteFile) {
		SQLiteDatabase db = db();
		String path = null;
		String cover = null;
		Cursor c = db.rawQuery("SELECT file_fullname, cover_path FROM " + BooksDatabase.T_RECORD + " WHERE _id=?",
				new String[]{String.valueOf(id)});
		try {
			if (!c.moveToFirst())
				return false;
			path = c.getString(0);
			cover = c.getString(1);
		} finally {
			c.close();
		}
		boolean done = db.delete(BooksDatabase.T_RECORD, "_id=?", new String[]{String.valueOf(id)}) > 0;
		if (done && deleteFile)
			deleteBookFiles(path, cover);
		return done;
	}

	/**
	 * Deletes the records of the books (and the chapter lists of online ones); deleteFiles also
	 * deletes the files and covers.
	 */
	public static boolean DeleteReadRecord(List<BookShelfItem> books, boolean deleteFiles) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (BookShelfItem item : books) {
				db.delete(BooksDatabase.T_RECORD, "_id=?", new String[]{String.valueOf(item.iId)});
				if (item.iOnlineType != 0)
					db.delete(BooksDatabase.T_CONTENTS, "bookid=? AND onlinetype=?",
							new String[]{item.iBookId, String.valueOf(item.iOnlineType)});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}
		if (deleteFiles) {
			for (BookShelfItem item : books)
				deleteBookFiles(item.iFileFullName, item.iCoverPath);
		}
		return true;
	}

	/** Fills the reader's record with the stored reading state of the book; leaves it as is if none. */
	public static void GetLastReadInfo(long id, BookmarkRecord rec) {
		Cursor c = db().rawQuery("SELECT chapter_index, chapter_offset, read_position, convert_mode, auto_page,"
				+ " layout_state, default_prg, auto_load, encoding FROM " + BooksDatabase.T_RECORD + " WHERE _id=?",
				new String[]{String.valueOf(id)});
		try {
			if (!c.moveToFirst())
				return;
			rec.chapterIndex = c.getInt(0);
			rec.chapterOffset = c.getInt(1);
			rec.readPosition = c.getLong(2);
			rec.convertMode = c.getInt(3);
			rec.autoPage = c.getInt(4) != 0;
			rec.layoutState = c.getInt(5);
			rec.defaultPrg = c.getInt(6);
			rec.autoLoad = c.getInt(7) != 0;
			rec.encoding = c.getString(8);
		} finally {
			c.close();
		}
	}

	/** Stores the reader's place in the book (and the book's reading state) in its read record. */
	public static void UpdateReadRecord(long id, BookmarkRecord rec) {
		ContentValues cv = new ContentValues();
		cv.put("chapter_index", rec.chapterIndex);
		cv.put("chapter_offset", rec.chapterOffset);
		cv.put("read_position", rec.readPosition);
		cv.put("convert_mode", rec.convertMode);
		cv.put("auto_page", rec.autoPage ? 1 : 0);
		cv.put("layout_state", rec.layoutState);
		cv.put("default_prg", rec.defaultPrg);
		cv.put("auto_load", rec.autoLoad ? 1 : 0);
		cv.put("encoding", rec.encoding);
		cv.put("read_percentage", rec.percent);
		cv.put("current_chapter", rec.chapterIndex);
		cv.put("last_read", now());
		db().update(BooksDatabase.T_RECORD, cv, "_id=?", new String[]{String.valueOf(id)});
	}

	/** Record id of the online book, or -1; res[0] is 1 when the record is synchronised. */
	public static long getUniqueIdByBid(long bid, int onlineType, int[] res) {
		Cursor c = db().rawQuery("SELECT _id, hasSyn FROM " + BooksDatabase.T_RECORD + " WHERE bookid=? AND onlinetype=?",
				new String[]{String.valueOf(bid), String.valueOf(onlineType)});
		try {
			if (!c.moveToFirst()) {
				res[0] = 0;
				return -1;
			}
			res[0] = c.getInt(1);
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/** The record of the online book as a map (see recordMap), or null. */
	public static Map<String, Object> getBookInfoByBid(long bid, int onlineType) {
		List<Map<String, Object>> list = queryRecordMaps("r.bookid=? AND r.onlinetype=?",
				new String[]{String.valueOf(bid), String.valueOf(onlineType)}, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The book read last, as a map (see recordMap), or null. */
	public static Map<String, Object> getLastBookInfo() {
		List<Map<String, Object>> list = queryRecordMaps("r.hidden=0", null, "r.last_read DESC", 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Fills list with the max books read last, for the home screen widgets: besides the keys of
	 * recordMap, "file_type" holds the drawable of the format and "check_type" the drawable of the
	 * corner mark (0 for none).
	 */
	public static void getWidgetBook(Context ctx, List<Map<String, Object>> list, int max) {
		list.clear();
		List<Map<String, Object>> books = queryRecordMaps("r.hidden=0", null, "r.last_read DESC", max);
		for (Map<String, Object> map : books) {
			int raw = (Integer) map.get("file_type_raw");
			map.put("file_type", formatIcon(raw));
			map.put("check_type", (Boolean) map.get("havenew") ? R.drawable.widget_new_mark : 0);
			list.add(map);
		}
	}

	static int formatIcon(int fileType) {
		switch (fileType) {
		case 0:
			return R.drawable.widget_type_umd;
		case 1:
			return R.drawable.widget_type_cartoon;
		case 3:
			return R.drawable.widget_type_epub;
		case 4:
		case 5:
			return R.drawable.widget_type_online;
		case 10:
		case 11:
			return R.drawable.widget_type_mobi;
		default:
			return R.drawable.widget_type_txt;
		}
	}

	static List<Map<String, Object>> queryRecordMaps(String where, String[] args, String order, int limit) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor c = db().rawQuery("SELECT r.*, g.name AS group_name FROM " + BooksDatabase.T_RECORD + " r LEFT JOIN "
				+ BooksDatabase.T_GROUP + " g ON r.group_id=g._id WHERE " + where
				+ (order != null ? " ORDER BY " + order : "") + (limit > 0 ? " LIMIT " + limit : ""), args);
		try {
			while (c.moveToNext())
				list.add(recordMap(c));
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Keys: uniqueid (Long), file_fullname, file_name, file_type and file_type_raw (Integer, the
	 * format), onlinetype, group_id (Integer), group_name, bookid (String), uniform_id (Long),
	 * charptercount, current_chapter, cover_type (Integer), cover_path, author, intro, category,
	 * status, wordcount, encrypt_key, read_percentage_raw (Double), hasSyn and havenew (Boolean).
	 */
	static Map<String, Object> recordMap(Cursor c) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uniqueid", Long.valueOf(c.getLong(c.getColumnIndex("_id"))));
		map.put("file_fullname", c.getString(c.getColumnIndex("file_fullname")));
		map.put("file_name", c.getString(c.getColumnIndex("file_name")));
		int type = c.getInt(c.getColumnIndex("file_type"));
		map.put("file_type", Integer.valueOf(type));
		map.put("file_type_raw", Integer.valueOf(type));
		map.put("onlinetype", Integer.valueOf(c.getInt(c.getColumnIndex("onlinetype"))));
		map.put("group_id", Integer.valueOf(c.getInt(c.getColumnIndex("group_id"))));
		String groupName = c.getString(c.getColumnIndex("group_name"));
		map.put("group_name", groupName == null ? "" : groupName);
		map.put("bookid", c.getString(c.getColumnIndex("bookid")));
		map.put("uniform_id", Long.valueOf(c.getLong(c.getColumnIndex("uniform_id"))));
		map.put("charptercount", Integer.valueOf(c.getInt(c.getColumnIndex("chapter_count"))));
		map.put("current_chapter", Integer.valueOf(c.getInt(c.getColumnIndex("current_chapter"))));
		map.put("cover_type", Integer.valueOf(c.getInt(c.getColumnIndex("cover_type"))));
		map.put("cover_path", c.getString(c.getColumnIndex("cover_path")));
		map.put("author", c.getString(c.getColumnIndex("author")));
		map.put("intro", c.getString(c.getColumnIndex("intro")));
		map.put("category", c.getString(c.getColumnIndex("category")));
		map.put("status", c.getString(c.getColumnIndex("status")));
		map.put("wordcount", c.getString(c.getColumnIndex("wordcount")));
		map.put("encrypt_key", c.getString(c.getColumnIndex("encrypt_key")));
		map.put("read_percentage_raw", Double.valueOf(c.getDouble(c.getColumnIndex("read_percentage"))));
		map.put("hasSyn", Boolean.valueOf(c.getInt(c.getColumnIndex("hasSyn")) != 0));
		map.put("havenew", Boolean.valueOf(c.getInt(c.getColumnIndex("havenew")) != 0));
		return map;
	}

	/**
	 * Loads the shelf: bookItems gets every visible book, loadedItems the shelf entries in order
	 * (pinned entries first, in pin order; then groups and books outside groups, by last read
	 * time when SystemSec.iLastReadOrder is set, otherwise by position). A non-null nameFilter
	 * keeps only the books whose name contains it. Returns the number of books.
	 */
	public static int getAllBooks(List<BookShelfItem> bookItems, List<BookShelfItem> loadedItems, String nameFilter) {
		bookItems.clear();
		loadedItems.clear();
		SQLiteDatabase db = db();
		Map<Integer, BookShelfGroup> groups = new HashMap<Integer, BookShelfGroup>();
		List<BookShelfGroup> groupList = new ArrayList<BookShelfGroup>();
		Cursor c = db.rawQuery("SELECT _id, name, top, locked, month_pkg_id, month_pkg_remain_days FROM "
				+ BooksDatabase.T_GROUP, null);
		try {
			while (c.moveToNext()) {
				BookShelfGroup g = new BookShelfGroup();
				g.iGroupId = c.getInt(0);
				g.iId = g.iGroupId;
				g.iName = c.getString(1);
				g.iGroupName = g.iName;
				g.iTop = c.getInt(2);
				g.iLocked = c.getInt(3) != 0;
				g.iMonthPkgId = c.getLong(4);
				g.iMonthPkgRemainDays = c.getInt(5);
				g.iFileType = -1;
				groups.put(Integer.valueOf(g.iGroupId), g);
				groupList.add(g);
			}
		} finally {
			c.close();
		}
		String order = SystemSec.iLastReadOrder ? "last_read DESC" : "position ASC";
		String where = "hidden=0";
		String[] args = null;
		if (nameFilter != null) {
			where += " AND file_name LIKE ?";
			args = new String[]{"%" + nameFilter + "%"};
		}
		List<BookShelfItem> loose = new ArrayList<BookShelfItem>();
		c = db.rawQuery("SELECT * FROM " + BooksDatabase.T_RECORD + " WHERE " + where + " ORDER BY " + order, args);
		try {
			while (c.moveToNext()) {
				BookShelfItem item = readItem(c);
				bookItems.add(item);
				BookShelfGroup g = groups.get(Integer.valueOf(item.iGroupId));
				if (g != null) {
					item.iGroupName = g.iName;
					item.iTop = 0;
					if (g.iItems.isEmpty())
						g.iPosition = item.iPosition;
					g.iItems.add(item);
				} else {
					item.iGroupId = NO_GROUP;
					loose.add(item);
				}
			}
		} finally {
			c.close();
		}
		// Pinned entries first, then groups and books in the order of their first book.
		List<BookShelfItem> pinned = new ArrayList<BookShelfItem>();
		List<BookShelfItem> rest = new ArrayList<BookShelfItem>();
		for (BookShelfGroup g : groupList) {
			if (g.iItems.isEmpty() && g.iTop <= 0 && nameFilter != null)
				continue;
			if (g.iTop > 0)
				pinned.add(g);
			else
				rest.add(g);
		}
		for (BookShelfItem item : loose) {
			if (item.iTop > 0)
				pinned.add(item);
			else
				rest.add(item);
		}
		java.util.Collections.sort(pinned, new TopComparator());
		java.util.Collections.sort(rest, new ShelfOrderComparator(SystemSec.iLastReadOrder));
		loadedItems.addAll(pinned);
		loadedItems.addAll(rest);
		if (nameFilter == null) {
			// the shelf ends with its add-book entry
			BookShelfItem add = new BookShelfItem();
			add.iFileTypeRaw = -2;
			add.iFileType = -2;
			add.iName = "添加书籍";
			loadedItems.add(add);
		}
		return bookItems.size();
	}

	static BookShelfItem readItem(Cursor c) {
		BookShelfItem item = new BookShelfItem();
		item.iId = c.getLong(c.getColumnIndex("_id"));
		item.iFileFullName = c.getString(c.getColumnIndex("file_fullname"));
		item.iName = c.getString(c.getColumnIndex("file_name"));
		item.iFileTypeRaw = c.getInt(c.getColumnIndex("file_type"));
		item.iFileType = item.iFileTypeRaw;
		item.iGroupId = c.getInt(c.getColumnIndex("group_id"));
		item.iTop = c.getInt(c.getColumnIndex("top"));
		item.iPosition = c.getInt(c.getColumnIndex("position"));
		item.iCoverPath = c.getString(c.getColumnIndex("cover_path"));
		item.iCoverType = c.getInt(c.getColumnIndex("cover_type"));
		item.iUserDefinedCoverPath = c.getString(c.getColumnIndex("user_cover_path"));
		item.iShowBookName = c.getInt(c.getColumnIndex("show_bookname"));
		item.iOnlineType = c.getInt(c.getColumnIndex("onlinetype"));
		item.iBookId = c.getString(c.getColumnIndex("bookid"));
		item.iBookState = c.getInt(c.getColumnIndex("bookstate"));
		item.iHaveNew = c.getInt(c.getColumnIndex("havenew")) != 0;
		item.iExtraValue = c.getString(c.getColumnIndex("extraValue"));
		item.iHasSyn = c.getInt(c.getColumnIndex("hasSyn")) != 0;
		item.iLastRead = c.getString(c.getColumnIndex("last_read"));
		long updated = c.getLong(c.getColumnIndex("lastupdatetime"));
		item.iLastUpdateTime = updated > 0 ? String.valueOf(updated) : "";
		double percent = c.getDouble(c.getColumnIndex("read_percentage"));
		item.iReadPercentRaw = Double.valueOf(percent);
		item.iReadPercent = String.format(Locale.US, "%.1f%%", percent);
		item.iMapSize = c.getString(c.getColumnIndex("extra"));
		item.iCharpterCount = c.getInt(c.getColumnIndex("chapter_count"));
		item.iCurrentCharpter = c.getInt(c.getColumnIndex("current_chapter"));
		item.intro = c.getString(c.getColumnIndex("intro"));
		item.iAuthor = c.getString(c.getColumnIndex("author"));
		item.iCategory = c.getString(c.getColumnIndex("category"));
		item.iStatus = c.getString(c.getColumnIndex("status"));
		item.iWordCount = c.getString(c.getColumnIndex("wordcount"));
		item.iEncryptKey = c.getString(c.getColumnIndex("encrypt_key"));
		item.iUniformId = c.getLong(c.getColumnIndex("uniform_id"));
		return item;
	}

	// ---------------------------------------------------------------- groups

	static int insertGroup(SQLiteDatabase db, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		return (int) db.insert(BooksDatabase.T_GROUP, null, cv);
	}

	static boolean groupNameExists(SQLiteDatabase db, String name) {
		return queryLong(db, "SELECT COUNT(*) FROM " + BooksDatabase.T_GROUP + " WHERE name=?", 0, name) > 0;
	}

	/** Creates a group; returns its id, or -1 when uniqueName is set and the name is taken. */
	public static int AddBookshelf(String name, boolean uniqueName) {
		SQLiteDatabase db = db();
		if (uniqueName && groupNameExists(db, name))
			return -1;
		return insertGroup(db, name);
	}

	/** Creates a group with a free default name ("新建分组", "新建分组1", ...); null on failure. */
	public static BookShelfGroup addDefaultBookShelf() {
		SQLiteDatabase db = db();
		String name = GROUP_NAME_DEFAULT;
		for (int i = 1; groupNameExists(db, name); i++)
			name = GROUP_NAME_DEFAULT + i;
		int id = insertGroup(db, name);
		if (id == -1)
			return null;
		BookShelfGroup group = new BookShelfGroup();
		group.iGroupId = id;
		group.iId = id;
		group.iName = name;
		group.iGroupName = name;
		group.iFileType = -1;
		return group;
	}

	/** Makes sure the group of the mobile bookstore's books exists; 0 when it does, -1 on failure. */
	public static int AddBookshelfForCmcc() {
		SQLiteDatabase db = db();
		if (queryLong(db, "SELECT COUNT(*) FROM " + BooksDatabase.T_GROUP + " WHERE _id=?", 0, String.valueOf(CMCC_GROUP)) > 0)
			return 0;
		ContentValues cv = new ContentValues();
		cv.put("_id", CMCC_GROUP);
		cv.put("name", GROUP_NAME_CMCC);
		return db.insert(BooksDatabase.T_GROUP, null, cv) == -1 ? -1 : 0;
	}

	/** Books whose group no longer exists go back onto the shelf. */
	public static void checkDefaultGroup() {
		db().execSQL("UPDATE " + BooksDatabase.T_RECORD + " SET group_id=? WHERE group_id<>? AND group_id NOT IN (SELECT _id FROM "
				+ BooksDatabase.T_GROUP + ")", new Object[]{NO_GROUP, NO_GROUP});
	}

	/** The group holding one of the monthly packages, or Integer.MAX_VALUE for none. */
	public static int getBookShelfIdByMonthPkgIds(List<Long> monthPkgIds) {
		SQLiteDatabase db = db();
		for (Long pkg : monthPkgIds) {
			long id = queryLong(db, "SELECT _id FROM " + BooksDatabase.T_GROUP + " WHERE month_pkg_id=?", -1, String.valueOf(pkg));
			if (id != -1)
				return (int) id;
		}
		return NO_GROUP;
	}

	/**
	 * Deletes a group. keepBooks moves its books to targetGroupId (-1: onto the shelf); otherwise
	 * the books are deleted too, with their files when deleteFiles is set.
	 */
	public static boolean DeleteBookshelfById(int groupId, int targetGroupId, boolean keepBooks, boolean deleteFiles) {
		SQLiteDatabase db = db();
		String[] args = new String[]{String.valueOf(groupId)};
		List<String[]> files = new ArrayList<String[]>();
		db.beginTransaction();
		try {
			if (keepBooks) {
				ContentValues cv = new ContentValues();
				cv.put("group_id", targetGroupId == -1 ? NO_GROUP : targetGroupId);
				db.update(BooksDatabase.T_RECORD, cv, "group_id=?", args);
			} else {
				if (deleteFiles) {
					Cursor c = db.rawQuery("SELECT file_fullname, cover_path FROM " + BooksDatabase.T_RECORD
							+ " WHERE group_id=?", args);
					try {
						while (c.moveToNext())
							files.add(new String[]{c.getString(0), c.getString(1)});
					} finally {
						c.close();
					}
				}
				db.delete(BooksDatabase.T_RECORD, "group_id=?", args);
			}
			db.delete(BooksDatabase.T_GROUP, "_id=?", args);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}
		for (String[] f : files)
			deleteBookFiles(f[0], f[1]);
		return true;
	}

	/** Renames the group. */
	public static void UpdateBookshelfName(int groupId, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		update(BooksDatabase.T_GROUP, cv, groupId);
	}

	/** Moves one book into the group and un-pins it. */
	public static void UpdateBookShelfAndClearTop(long id, int groupId) {
		ContentValues cv = new ContentValues();
		cv.put("group_id", groupId);
		cv.put("top", 0);
		update(BooksDatabase.T_RECORD, cv, id);
	}

	public static void UpdateBookshelfLock(int groupId, boolean locked) {
		ContentValues cv = new ContentValues();
		cv.put("locked", locked ? 1 : 0);
		update(BooksDatabase.T_GROUP, cv, groupId);
	}

	/** Pins (after every pinned item) or un-pins the group; returns its pin order. */
	public static int UpdateGroupToTop(BookShelfGroup group, boolean top) {
		int value = top ? nextTop(db()) : 0;
		ContentValues cv = new ContentValues();
		cv.put("top", value);
		if (update(BooksDatabase.T_GROUP, cv, group.iGroupId) <= 0)
			return 0;
		group.iTop = value;
		return value;
	}

	// ---------------------------------------------------------------- online chapter lists

	/** Replaces the stored chapter list of the online book and its chapter count on the shelf. */
	public static void SaveOnlineContents(String bookName, List<BookMeta.MBookContent> contents, int chapterCount,
			long bookId, int type, int onlineType) {
		SQLiteDatabase db = db();
		String[] key = new String[]{String.valueOf(bookId), String.valueOf(onlineType)};
		db.beginTransaction();
		try {
			db.delete(BooksDatabase.T_CONTENTS, "bookid=? AND onlinetype=?", key);
			if (contents != null) {
				for (int i = 0; i < contents.size(); i++) {
					BookMeta.MBookContent ch = contents.get(i);
					ContentValues cv = new ContentValues();
					cv.put("bookid", bookId);
					cv.put("onlinetype", onlineType);
					cv.put("book_name", bookName);
					cv.put("type", type);
					cv.put("chapter_index", i);
					cv.put("chapter_id", ch.iChapterId != 0 ? ch.iChapterId : ch.chapterId);
					cv.put("title", ch.title);
					cv.put("volume", ch.volume);
					cv.put("url", ch.iChapterUrl != null ? ch.iChapterUrl : ch.href);
					db.insert(BooksDatabase.T_CONTENTS, null, cv);
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("chapter_count", chapterCount);
			db.update(BooksDatabase.T_RECORD, cv, "bookid=? AND onlinetype=?", key);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---------------------------------------------------------------- remarks

	/** Every remark, one BookRemarkGroup per book (in the order of the books' names). */
	public static List<BookRemarkGroup> GetAllBookRemarksData() {
		List<BookRemarkGroup> groups = new ArrayList<BookRemarkGroup>();
		Cursor c = db().rawQuery("SELECT _id, record_id, book_name, content, note, time FROM " + BooksDatabase.T_REMARK
				+ " ORDER BY book_name, record_id, time", null);
		try {
			BookRemarkGroup group = null;
			while (c.moveToNext()) {
				long recordId = c.getLong(1);
				if (group == null || group.recordId != recordId) {
					group = new BookRemarkGroup();
					group.recordId = recordId;
					group.bookName = c.getString(2);
					group.sortKey = group.bookName;
					groups.add(group);
				}
				BookRemark remark = new BookRemark();
				remark.id = c.getLong(0);
				remark.content = c.getString(3);
				remark.note = c.getString(4);
				remark.time = c.getLong(5);
				group.remarks.add(remark);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	public static void DeleteBookRemarks(java.util.Collection<Long> ids) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Long id : ids)
				db.delete(BooksDatabase.T_REMARK, "_id=?", new String[]{String.valueOf(id)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Keeps the reader's note of a remark. */
	public static void UpdateBookRemarkNote(long id, String note) {
		ContentValues cv = new ContentValues();
		cv.put("note", note);
		db().update(BooksDatabase.T_REMARK, cv, "_id=?", new String[]{String.valueOf(id)});
	}

	/** The read record of the id as a map (see recordMap), or null. */
	public static Map<String, Object> getBookInfoById(long id) {
		List<Map<String, Object>> list = queryRecordMaps("r._id=?", new String[]{String.valueOf(id)}, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	// ---------------------------------------------------------------- download tasks

	public static void RemoveDownloadTask(String filePath) {
		db().delete(BooksDatabase.T_DOWNLOAD, "file_path=?", new String[]{filePath});
	}

	/** Deletes every download task. */
	public static void DeleteDownloadTask() {
		db().delete(BooksDatabase.T_DOWNLOAD, null, null);
	}

	// ---------------------------------------------------------------- path records, fonts, tags

	/** Adds a quick folder of the file manager; false when it is recorded already. */
	public static boolean AddPathRecord(String path) {
		ContentValues cv = new ContentValues();
		cv.put("path", path);
		return db().insertWithOnConflict(BooksDatabase.T_PATH, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** The quick folders of the file manager, oldest first. */
	public static List<String> GetPathRecords() {
		return queryStrings("SELECT path FROM " + BooksDatabase.T_PATH + " ORDER BY _id");
	}

	/** The first column of every row of the query. */
	static List<String> queryStrings(String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = db().rawQuery(sql, null);
		try {
			while (c.moveToNext())
				list.add(c.getString(0));
		} finally {
			c.close();
		}
		return list;
	}

	/** Removes a quick folder; false when it was not recorded. */
	public static boolean DeletePathRecord(String path) {
		return db().delete(BooksDatabase.T_PATH, "path=?", new String[]{path}) > 0;
	}

	/** Adds a reading font (a font file); false when the file is missing or recorded already. */
	public static boolean AddReadTtfs(String name, String path) {
		if (path == null || !new File(path).isFile())
			return false;
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("path", path);
		return db().insertWithOnConflict(BooksDatabase.T_TTF, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** The files of the reading fonts added, oldest first. */
	public static List<String> GetReadTtfs() {
		return queryStrings("SELECT path FROM " + BooksDatabase.T_TTF + " ORDER BY _id");
	}

	/** Replaces the user's tags of the bookstore. */
	public static void SaveMyTags(List<BookStoreCategory> tags) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete(BooksDatabase.T_TAG, null, null);
			for (BookStoreCategory tag : tags) {
				ContentValues cv = new ContentValues();
				cv.put("tag_id", tag.id);
				cv.put("name", tag.name);
				db.insert(BooksDatabase.T_TAG, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---------------------------------------------------------------- themes

	/**
	 * Imports a skin package (a zip file) into SkinManager's skin folder, under the file's name
	 * without extension. Returns that name, or null when the package can't be read.
	 */
	public static String AddAppTheme(String path, int minVersion, String source) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		String name = BookFileInfo.stripExtension(file.getName());
		File dir = new File(context().getFilesDir(), "skins/" + name);
		try {
			unzip(file, dir);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("path", dir.getAbsolutePath());
		cv.put("min_version", minVersion);
		cv.put("source", source);
		if (db().insertWithOnConflict(BooksDatabase.T_APPTHEME, null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1)
			return null;
		return name;
	}

	static void unzip(File zip, File dir) throws java.io.IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			boolean any = false;
			String root = dir.getCanonicalPath() + File.separator;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(root))
					continue;
				any = true;
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					FileUtils.copy(in, fos);
				} finally {
					fos.close();
				}
			}
			if (!any)
				throw new java.io.IOException("empty skin package");
		} finally {
			in.close();
		}
	}

	/** Fills list with the imported skins: "id" (Integer), "name", "path", "min_version" (Integer). */
	public static void GetAppThemes(List<Map<String, Object>> list) {
		list.clear();
		Cursor c = db().rawQuery("SELECT _id, name, path, min_version FROM " + BooksDatabase.T_APPTHEME + " ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", Integer.valueOf(c.getInt(0)));
				map.put("name", c.getString(1));
				map.put("path", c.getString(2));
				map.put("min_version", Integer.valueOf(c.getInt(3)));
				list.add(map);
			}
		} finally {
			c.close();
		}
	}

	/** Id of the imported skin, or 0 (the built-in skin) when there is none of that name. */
	public static int GetSkinIdByName(String name) {
		return (int) queryLong(db(), "SELECT _id FROM " + BooksDatabase.T_APPTHEME + " WHERE name=?", 0, name);
	}

	/** Lowest version of the skin that this program accepts (0 when not recorded). */
	public static int getMinSupportSkinVersion(String name) {
		return (int) queryLong(db(), "SELECT min_version FROM " + BooksDatabase.T_APPTHEME + " WHERE name=?", 0, name);
	}

	/** Deletes every imported skin with its files; true when there was any. */
	public static boolean DeleteAllAppTheme() {
		List<Map<String, Object>> themes = new ArrayList<Map<String, Object>>();
		GetAppThemes(themes);
		for (Map<String, Object> theme : themes)
			deleteTree(new File((String) theme.get("path")));
		return db().delete(BooksDatabase.T_APPTHEME, null, null) > 0;
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteTree(child);
		}
		file.delete();
	}

	/** Adds a reading background: colours, or an image when useBgColor is false. */
	public static void AddCustomTheme(int textColor, int infoColor, boolean useBgColor, int bgColor, String bgImage,
			String name, boolean nightMode) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("textcolor", textColor);
		cv.put("infocolor", infoColor);
		cv.put("usebgcolor", useBgColor ? 1 : 0);
		cv.put("bgcolor", bgColor);
		cv.put("bgimage", bgImage);
		cv.put("nightmode", nightMode ? 1 : 0);
		db().insert(BooksDatabase.T_READTHEME, null, cv);
	}

	// ---------------------------------------------------------------- points task records

	/** Looks the task up by its "questId"; fills its map from the record. False when unknown. */
	public static boolean GetTaskRecord(PointsTask task) {
		Object quest = task.iParamsMap.get("questId");
		if (quest == null)
			return false;
		Cursor c = db().rawQuery("SELECT action, complete, params0, params1, params2, params3 FROM " + BooksDatabase.T_TASK
				+ " WHERE quest_id=?", new String[]{quest.toString()});
		try {
			if (!c.moveToFirst())
				return false;
			task.iParamsMap.put("action", c.getString(0));
			task.iParamsMap.put("complete", Integer.valueOf(c.getInt(1)));
			for (int i = 0; i < 4; i++)
				task.iParamsMap.put("params" + i, c.getString(2 + i));
			return true;
		} finally {
			c.close();
		}
	}

	/** Stores (or replaces) the record of the task. */
	public static void CacheTaskRecord(PointsTask task) {
		Map<String, Object> map = task.iParamsMap;
		ContentValues cv = new ContentValues();
		cv.put("quest_id", ((Number) map.get("questId")).longValue());
		cv.put("action", (String) map.get("action"));
		Object complete = map.get("complete");
		cv.put("complete", complete == null ? 0 : ((Number) complete).intValue());
		for (int i = 0; i < 4; i++) {
			Object v = map.get("params" + i);
			cv.put("params" + i, v == null ? null : v.toString());
		}
		db().insertWithOnConflict(BooksDatabase.T_TASK, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Forgets the tasks that were not completed. */
	public static void RemoveUnCompleteTaskRecord() {
		db().delete(BooksDatabase.T_TASK, "complete=?", new String[]{"0"});
	}
}
