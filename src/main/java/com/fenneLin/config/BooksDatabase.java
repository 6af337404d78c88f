package com.fenneLin.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The book database: the shelf (read records and groups), remarks, online chapter lists,
 * download tasks, path records, themes, fonts, user tags and task records. Config runs the
 * queries; this class holds the schema and the single open helper.
 */
public class BooksDatabase extends SQLiteOpenHelper {

	public static final String DB_NAME = "book.db";
	static final int DB_VERSION = 1;

	/** One book on the shelf; group_id is Integer.MAX_VALUE for a book outside any group. */
	public static final String T_RECORD = "readrecord";
	/** Shelf groups; the group id is _id (the cmcc group has the fixed id -Integer.MAX_VALUE). */
	public static final String T_GROUP = "bookshelf";
	public static final String T_REMARK = "bookremark";
	/** Bookmarks of the reader: a place in a chapter of a read record. */
	public static final String T_BOOKMARK = "bookmark";
	public static final String T_CONTENTS = "onlinecontents";
	public static final String T_DOWNLOAD = "downloadtask";
	public static final String T_PATH = "pathrecord";
	public static final String T_APPTHEME = "apptheme";
	public static final String T_READTHEME = "readtheme";
	public static final String T_TTF = "readttf";
	public static final String T_TAG = "mytags";
	public static final String T_TASK = "taskrecord";

	private static BooksDatabase instance;

	private BooksDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized BooksDatabase getInstance(Context context) {
		if (instance == null)
			instance = new BooksDatabase(context.getApplicationContext());
		return instance;
	}

	/** Closes the database; the next getInstance opens it again (after a restore, for example). */
	public static synchronized void Destroy() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public String getDatabasePath() {
		return getWritableDatabase().getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + T_RECORD + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "file_fullname TEXT,"
				+ "file_name TEXT,"
				+ "file_type INTEGER DEFAULT 2,"
				+ "read_percentage REAL DEFAULT 0,"
				+ "extra TEXT DEFAULT '',"
				+ "cover_path TEXT DEFAULT '',"
				+ "cover_type INTEGER DEFAULT 0,"
				+ "user_cover_path TEXT DEFAULT '',"
				+ "show_bookname INTEGER DEFAULT 1,"
				+ "top INTEGER DEFAULT 0,"
				+ "hidden INTEGER DEFAULT 0,"
				+ "subtype INTEGER DEFAULT 0,"
				+ "bookstate INTEGER DEFAULT 0,"
				+ "group_id INTEGER DEFAULT 2147483647,"
				+ "position INTEGER DEFAULT 0,"
				+ "onlinetype INTEGER DEFAULT 0,"
				+ "bookid TEXT DEFAULT '0',"
				+ "extra_id INTEGER DEFAULT 0,"
				+ "havenew INTEGER DEFAULT 0,"
				+ "extraValue TEXT DEFAULT '',"
				+ "hasSyn INTEGER DEFAULT 0,"
				+ "last_read TEXT DEFAULT '',"
				+ "lastupdatetime INTEGER DEFAULT 0,"
				+ "chapter_count INTEGER DEFAULT 0,"
				+ "current_chapter INTEGER DEFAULT 0,"
				+ "author TEXT DEFAULT '',"
				+ "intro TEXT DEFAULT '',"
				+ "category TEXT DEFAULT '',"
				+ "status TEXT DEFAULT '',"
				+ "wordcount TEXT DEFAULT '',"
				+ "encrypt_key TEXT DEFAULT '',"
				+ "uniform_id INTEGER DEFAULT 0,"
				+ "topic_id INTEGER DEFAULT 0,"
				+ "chapter_index INTEGER DEFAULT 0,"
				+ "chapter_offset INTEGER DEFAULT 0,"
				+ "read_position INTEGER DEFAULT 0,"
				+ "convert_mode INTEGER DEFAULT 0,"
				+ "auto_page INTEGER DEFAULT 0,"
				+ "layout_state INTEGER DEFAULT 0,"
				+ "default_prg INTEGER DEFAULT -1,"
				+ "auto_load INTEGER DEFAULT 0,"
				+ "encoding TEXT)");
		db.execSQL("CREATE TABLE " + T_GROUP + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT,"
				+ "top INTEGER DEFAULT 0,"
				+ "locked INTEGER DEFAULT 0,"
				+ "month_pkg_id INTEGER DEFAULT 0,"
				+ "month_pkg_remain_days INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + T_REMARK + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "record_id INTEGER,"
				+ "book_name TEXT,"
				+ "content TEXT,"
				+ "note TEXT,"
				+ "time INTEGER DEFAULT 0,"
				+ "chapter INTEGER DEFAULT 0,"
				+ "start_offset INTEGER DEFAULT 0,"
				+ "end_offset INTEGER DEFAULT 0,"
				+ "color INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + T_BOOKMARK + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "record_id INTEGER,"
				+ "chapter INTEGER,"
				+ "chapter_offset INTEGER,"
				+ "chapter_name TEXT,"
				+ "title TEXT,"
				+ "percent REAL DEFAULT 0,"
				+ "time TEXT)");
		db.execSQL("CREATE TABLE " + T_CONTENTS + " ("
				+ "bookid INTEGER,"
				+ "onlinetype INTEGER,"
				+ "book_name TEXT,"
				+ "type INTEGER,"
				+ "chapter_index INTEGER,"
				+ "chapter_id INTEGER,"
				+ "title TEXT,"
				+ "volume TEXT,"
				+ "url TEXT)");
		db.execSQL("CREATE TABLE " + T_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT)");
		db.execSQL("CREATE TABLE " + T_PATH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE)");
		db.execSQL("CREATE TABLE " + T_APPTHEME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT UNIQUE,"
				+ "path TEXT,"
				+ "min_version INTEGER DEFAULT 0,"
				+ "source TEXT)");
		db.execSQL("CREATE TABLE " + T_READTHEME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT,"
				+ "textcolor INTEGER,"
				+ "infocolor INTEGER,"
				+ "usebgcolor INTEGER,"
				+ "bgcolor INTEGER,"
				+ "bgimage TEXT,"
				+ "nightmode INTEGER)");
		db.execSQL("CREATE TABLE " + T_TTF + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE)");
		db.execSQL("CREATE TABLE " + T_TAG + " (tag_id INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE " + T_TASK + " ("
				+ "quest_id INTEGER PRIMARY KEY,"
				+ "action TEXT,"
				+ "complete INTEGER DEFAULT 0,"
				+ "params0 TEXT,"
				+ "params1 TEXT,"
				+ "params2 TEXT,"
				+ "params3 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far.
	}
}
