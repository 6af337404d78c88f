/*
 * Keeps, in one shared instance, the book files found by the last storage scan and the two lists
 * the screen shows. scan starts a BookScanTask on its own thread. Its progress and finish come
 * back as handler messages, and the finish message carries the task that onScanDone expects back
 * on the main thread. onScanDone turns each file into an entry map, imports the files first when
 * the scan asked for that, and then calls rebuild, which makes the letter and folder lists from
 * the same entry maps and publishes them. The shelf, delete, rename and share calls work on
 * whichever list byLetter selects, so the screen's indices must refer to that list.
 */
package com.fenneLin.books;

import android.net.Uri;
import android.os.Handler;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.MyBooksActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.listener.BookChangeListener;
import com.fenneLin.listener.BookLoadListener;
import com.fenneLin.utils.PinyinConverter;
import com.fenneLin.utils.PinyinResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The book files of the device for the "my books" screen. A scan of the storage (from the search
 * path of the settings) finds the book files; they are listed twice, by first letter and by
 * folder, each list with a header entry (is_dir true) before its files. Entries are maps:
 * name, path (the folder, ending with a separator), info (size), size, time, is_dir, imported
 * (1: on the shelf), check_type; headers also start_index and end_index (-1: to the end).
 * The two lists share the file entries. Results reach the screen through its handler; the load
 * and busy states tell the screen what it may do (1: loading or busy).
 */
public class BookManager2
{
	public static final int MSG_SCAN_START = 1;
	public static final int MSG_SCAN_PROGRESS = 2;
	public static final int MSG_SCAN_DONE = 3;
	public static final int MSG_LIST_READY = 4;
	public static final int MSG_RESCAN = 6;

	/** The name pattern of the book files listed. */
	public static final String BOOK_PATTERN = "(.+(\\.(?i)(txt|umd|epub|mobi|azw[3|4]?|ucnovel))$)";

	/**
	 * These are static so the screen can read them without the instance. scan sets the scan state
	 * and both load states to 1, and onScanDone or cancelTasks sets them back to 0. cancelTasks
	 * also clears the busy states.
	 */
	public static int scanState;
	public static int letterLoadState;
	public static int letterBusyState;
	public static int folderLoadState;
	public static int folderBusyState;

	/**
	 * getInstance creates this lazily and is synchronized, so two threads asking at once get the
	 * same object.
	 */
	private static BookManager2 instance;

	/** The folders of the folder list, in order. */
	public List<String> groups;
	/** The folder list. */
	public List<Map<String, Object>> groupIndex;
	/** The letter list. */
	public List<Map<String, Object>> books;
	/** The header of each letter. */
	public Map<String, Object> bookIndex;

	MyBooksActivity activity;
	Handler handler;
	boolean byLetter;
	/**
	 * Until setGroupId is called, every import passes Integer.MAX_VALUE to AddReadRecord as its
	 * group.
	 */
	int groupId = Integer.MAX_VALUE;
	BookLoadListener loadListener;
	BookChangeListener changeListener;
	/**
	 * Holds the scan that is running now. onScanDone ignores a result from any other task, so a
	 * scan that was replaced or cancelled never changes the lists.
	 */
	BookScanTask scanTask;
	/**
	 * Holds the entries of the last finished scan, in scan order. Both lists are rebuilt from it.
	 * Deletions remove entries here before a rebuild.
	 */
	final List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

	public static synchronized BookManager2 getInstance()
	{
		if (instance == null)
		{
			instance = new BookManager2();
		}
		return instance;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public void attach(MyBooksActivity activity, boolean byLetter, Handler handler)
	{
		this.activity = activity;
		this.byLetter = byLetter;
		this.handler = handler;
	}

	public void setByLetter(boolean byLetter)
	{
		this.byLetter = byLetter;
	}

	public void setLoadListener(BookLoadListener listener)
	{
		loadListener = listener;
	}

	public void setChangeListener(BookChangeListener listener)
	{
		changeListener = listener;
	}

	/**
	 * Forgets the screen (the lists are kept for the next one).
	 */
	public void release()
	{
		activity = null;
		handler = null;
		loadListener = null;
		changeListener = null;
	}

	public void cancelTasks()
	{
		if (scanTask != null)
		{
			// The task's flag is volatile, so the walk stops at its next child and does not post
			// done. Clearing scanTask also makes onScanDone drop a result that was already queued.
			scanTask.cancelled = true;
			scanTask = null;
		}
		scanState = 0;
		letterLoadState = 0;
		folderLoadState = 0;
		letterBusyState = 0;
		folderBusyState = 0;
	}

	/**
	 * Shows the lists of the last scan, or scans when there are none.
	 */
	public void load()
	{
		// If books is set but files is empty, the last scan found nothing, so the storage is
		// scanned again instead of showing empty lists.
		if (books != null && !files.isEmpty())
		{
			publish();
		}
		else
		{
			rescan();
		}
	}

	public void reload()
	{
		rescan();
	}

	public void rescan()
	{
		// An importMode of -1 marks a plain scan, so onScanDone only lists the files and imports
		// nothing.
		scan(BOOK_PATTERN, -1, -1, false);
	}

	/**
	 * A scan after the rules of the scan dialog (name matching, smart scan of the settings).
	 */
	public void startSmartScan()
	{
		Config.Save();
		rescan();
	}

	/**
	 * Scans for the files whose names match filter and puts every book found on the shelf:
	 * importMode 0 takes all, 1 those of 10 KB or more, 2 those of 100 KB or more; sortMode orders
	 * the books put on the shelf: 0 by name, 1 newest first, 2 largest first, 3 by folder. With
	 * subShelves each folder's books go into a group named after the folder.
	 */
	public void scanFiles(int importMode, int sortMode, String filter, boolean subShelves)
	{
		scan(filter, importMode, sortMode, subShelves);
	}

	void scan(String filter, int importMode, int sortMode, boolean subShelves)
	{
		// Cancelling first keeps one scan current at a time and resets every state to 0 before the
		// states below are set to 1.
		cancelTasks();
		scanState = 1;
		letterLoadState = 1;
		folderLoadState = 1;
		// A null or empty search path makes the scan start at the file-system root "/".
		String root = Config.SystemSec.iBeginSearchPath;
		scanTask = new BookScanTask(this, new File(root == null || root.length() == 0 ? "/" : root), filter,
				Config.SystemSec.iNameMatchMode == 1, Config.SystemSec.iSmartScan == 1);
		scanTask.importMode = importMode;
		scanTask.sortMode = sortMode;
		scanTask.subShelves = subShelves;
		if (handler != null)
		{
			handler.sendEmptyMessage(MSG_SCAN_START);
		}
		// The walk runs off the main thread, and everything it reports comes back through the
		// handler.
		new Thread(scanTask, "BookScan").start();
	}

	/**
	 * From the scan thread.
	 */
	void postProgress(int count)
	{
		// The handler is read once into a local, so a release on the main thread between the null
		// check and the send cannot leave a null to call.
		Handler h = handler;
		if (h != null)
		{
			// arg1 carries the number of files found so far.
			h.obtainMessage(MSG_SCAN_PROGRESS, count, 0).sendToTarget();
		}
	}

	/**
	 * From the scan thread: the files found.
	 */
	void postDone(BookScanTask task)
	{
		Handler h = handler;
		if (h != null && !task.cancelled)
		{
			h.obtainMessage(MSG_SCAN_DONE, task).sendToTarget();
		}
	}

	/**
	 * On the main thread: builds the lists from a finished scan, and imports when it was a
	 * smart import.
	 */
	public void onScanDone(Object result)
	{
		BookScanTask task = (BookScanTask) result;
		// A result from a task that was cancelled or replaced is dropped, so the lists always come
		// from the latest scan.
		if (task != scanTask)
		{
			return;
		}
		scanTask = null;
		// Entries are made fresh from the files, so checks and letters set on the old entries are
		// lost.
		files.clear();
		for (File file : task.found)
		{
			files.add(entryOf(file));
		}
		scanState = 0;
		letterLoadState = 0;
		folderLoadState = 0;
		// The import runs before rebuild, so the imported flags it sets already show in the new
		// lists.
		if (task.importMode >= 0)
		{
			importFound(task);
		}
		rebuild();
	}

	static Map<String, Object> entryOf(File file)
	{
		Map<String, Object> entry = new HashMap<String, Object>();
		String dir = file.getParent();
		entry.put("name", file.getName());
		// The folder is made to end with a separator so that pathOf can simply join path and name.
		// For example, /sdcard/Books becomes /sdcard/Books/.
		entry.put("path", dir.endsWith(File.separator) ? dir : dir + File.separator);
		entry.put("size", Long.valueOf(file.length()));
		entry.put("time", Long.valueOf(file.lastModified()));
		entry.put("info", formatSize(file.length()));
		entry.put("is_dir", Boolean.FALSE);
		entry.put("check_type", Integer.valueOf(0));
		// imported is 1 when Config holds a read record for the file's absolute path, and 0
		// otherwise.
		entry.put("imported", Integer.valueOf(Config.HasReadRecord(file.getAbsolutePath()) ? 1 : 0));
		return entry;
	}

	/**
	 * Sizes are counted in steps of 1024 with one decimal place. For example, 512 gives "512B",
	 * 1536 gives "1.5K", and 3145728 gives "3.0M".
	 */
	static String formatSize(long size)
	{
		if (size < 1024)
		{
			return size + "B";
		}
		if (size < 1024 * 1024)
		{
			return String.format(Locale.US, "%.1fK", size / 1024f);
		}
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}

	static String pathOf(Map<String, Object> entry)
	{
		return (String) entry.get("path") + (String) entry.get("name");
	}

	static boolean isFile(Map<String, Object> entry)
	{
		// Headers carry is_dir true, and a map with no is_dir key does not count as a file.
		return entry.containsKey("is_dir") && !((Boolean) entry.get("is_dir")).booleanValue();
	}

	static boolean isChecked(Map<String, Object> entry)
	{
		// An entry is selected when its check_type holds the id of the selected_pin drawable.
		// Entries start at 0, which means not selected.
		return isFile(entry) && entry.get("check_type") != null
				&& ((Integer) entry.get("check_type")).intValue() == R.drawable.selected_pin;
	}

	/**
	 * The first letter of a file name (of its pinyin for Chinese), or "#".
	 */
	static String letterOf(String name)
	{
		PinyinResult result = PinyinConverter.convert(name, PinyinConverter.options);
		// When the conversion gives no pinyin, the name's own first character is used. For
		// example, "abc.txt" gives "A", while a name starting with "3" gives "#".
		String text = result != null && result.pinyin.length() > 0 ? result.pinyin : name;
		char c = Character.toUpperCase(text.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/**
	 * Makes both lists again from the files and shows the current one.
	 */
	void rebuild()
	{
		// Both lists are copies of files that hold the same entry maps, so a flag put on an entry,
		// such as imported or check_type, shows in either list.
		List<Map<String, Object>> byName = new ArrayList<Map<String, Object>>(files);
		for (Map<String, Object> entry : byName)
		{
			// The letter is stored on each entry so the comparator can use it and the grouping
			// below can read it.
			entry.put("letter", letterOf((String) entry.get("name")));
		}
		Collections.sort(byName, new BookEntryComparator(BookEntryComparator.BY_LETTER));
		List<Map<String, Object>> letterList = new ArrayList<Map<String, Object>>();
		Map<String, Object> letterHeaders = new HashMap<String, Object>();
		Map<String, Object> header = null;
		for (Map<String, Object> entry : byName)
		{
			String letter = (String) entry.get("letter");
			// A new header starts whenever an entry's letter differs from the previous entry's
			// letter. This relies on the sort keeping each letter's entries together.
			if (header == null || !letter.equals(header.get("name")))
			{
				header = headerOf(letter, letterList);
				letterHeaders.put(letter, header);
			}
			letterList.add(entry);
			// end_index is exclusive. A header at index 0 gets start_index 1, and after two files
			// its end_index is 3, so importBook covers indices 1 and 2.
			header.put("end_index", Integer.valueOf(letterList.size()));
		}
		List<Map<String, Object>> byFolder = new ArrayList<Map<String, Object>>(files);
		Collections.sort(byFolder, new BookEntryComparator(BookEntryComparator.BY_FOLDER));
		List<Map<String, Object>> folderList = new ArrayList<Map<String, Object>>();
		List<String> folders = new ArrayList<String>();
		header = null;
		for (Map<String, Object> entry : byFolder)
		{
			String path = (String) entry.get("path");
			if (header == null || !path.equals(header.get("path")))
			{
				header = headerOf(path, folderList);
				// The folder header's name is also the full path. The path is stored again under
				// "path" so that importBook names a folder group by the folder's last part.
				header.put("path", path);
				folders.add(path);
			}
			folderList.add(entry);
			header.put("end_index", Integer.valueOf(folderList.size()));
		}
		// The fields are assigned only after both lists are complete.
		books = letterList;
		bookIndex = letterHeaders;
		groupIndex = folderList;
		groups = folders;
		if (changeListener != null)
		{
			changeListener.onGroupsLoaded();
			changeListener.onBooksLoaded();
		}
		publish();
	}

	static Map<String, Object> headerOf(String name, List<Map<String, Object>> list)
	{
		Map<String, Object> header = new HashMap<String, Object>();
		header.put("name", name);
		header.put("is_dir", Boolean.TRUE);
		header.put("check_type", Integer.valueOf(0));
		// start_index is size + 1 because the header itself goes in at index size. end_index stays
		// -1 until a file raises it.
		header.put("start_index", Integer.valueOf(list.size() + 1));
		header.put("end_index", Integer.valueOf(-1));
		list.add(header);
		return header;
	}

	/**
	 * Tells the screen that the current list is ready.
	 */
	void publish()
	{
		if (handler != null)
		{
			handler.sendEmptyMessage(MSG_LIST_READY);
		}
	}

	/**
	 * The screen asks for the list of the ordering: without lists, and with no scan running, the
	 * storage is scanned.
	 */
	public static void requestList(boolean byLetter)
	{
		BookManager2 manager = getInstance();
		manager.byLetter = byLetter;
		// A null books means no scan has finished yet. If a scan is already running, its finish
		// will publish the list anyway.
		if (manager.books == null && scanState != 1)
		{
			manager.load();
		}
	}

	public void sendEvent(int what)
	{
		if (handler != null)
		{
			handler.sendEmptyMessage(what);
		}
	}

	List<Map<String, Object>> current()
	{
		// byLetter decides which list every index-based operation below works on.
		return byLetter ? books : groupIndex;
	}

	// ------------------------------------------------------------------ shelf

	/**
	 * Puts the book file on the shelf (in the screen's group, or in the group named after its
	 * folder); returns whether it was added.
	 */
	boolean addToShelf(Map<String, Object> entry, Map<String, Integer> folderGroups)
	{
		int gid = groupId;
		if (folderGroups != null)
		{
			String path = (String) entry.get("path");
			// folderGroups holds one shelf group per folder for the length of one batch, so each
			// folder's group is created only once.
			Integer id = folderGroups.get(path);
			if (id == null)
			{
				String name = new File(path).getName();
				// While AddBookshelf returns -1, the name is tried again with 1, 2 and so on
				// appended. For example, Books is tried, then Books1, then Books2.
				int created = Config.AddBookshelf(name, true);
				for (int i = 1; created == -1; i++)
				{
					created = Config.AddBookshelf(name + i, true);
				}
				id = Integer.valueOf(created);
				folderGroups.put(path, id);
			}
			gid = id.intValue();
		}
		String path = pathOf(entry);
		// The file's format from getBookType and its size text go in, with gid as the group.
		long[] ret = Config.AddReadRecord(-1L, path, "", BookFileHelper.getBookType((String) entry.get("name")), 0.0,
				(String) entry.get("info"), null, false, false, 0, 0, gid);
		// Any result other than -1 in ret[0] marks the entry as imported, but only -10 counts as
		// an added book for the caller's count.
		if (ret[0] != -1L)
		{
			entry.put("imported", Integer.valueOf(1));
		}
		return ret[0] == -10L;
	}

	int importEntries(List<Map<String, Object>> entries, boolean subShelves)
	{
		Map<String, Integer> folderGroups = subShelves ? new HashMap<String, Integer>() : null;
		int count = 0;
		for (Map<String, Object> entry : entries)
		{
			if (addToShelf(entry, folderGroups))
			{
				count++;
			}
		}
		if (count > 0)
		{
			// The float view is refreshed once per batch, and only when at least one book was
			// added.
			MyApplication.refreshFloatView();
		}
		return count;
	}

	void importFound(BookScanTask task)
	{
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		// The minimum size is 10240 bytes for mode 1 and 102400 bytes for mode 2. Mode 0, or any
		// other value, uses 0 and takes every file.
		long min = task.importMode == 1 ? 10 * 1024 : task.importMode == 2 ? 100 * 1024 : 0;
		for (Map<String, Object> entry : files)
		{
			if (((Long) entry.get("size")).longValue() >= min)
			{
				chosen.add(entry);
			}
		}
		// sortMode 1 maps to time, 2 to size and 3 to folder. Any other value sorts by name.
		int sort = task.sortMode == 1 ? BookEntryComparator.BY_TIME : task.sortMode == 2 ? BookEntryComparator.BY_SIZE
				: task.sortMode == 3 ? BookEntryComparator.BY_FOLDER : BookEntryComparator.BY_NAME;
		Collections.sort(chosen, new BookEntryComparator(sort));
		int count = importEntries(chosen, task.subShelves);
		if (loadListener != null)
		{
			// -1 tells the listener that no file met the size rule, which is not the same as 0,
			// where files were chosen but none was added.
			loadListener.onImportFinished(chosen.isEmpty() ? -1 : count);
		}
	}

	/**
	 * Puts the selected files of the current list on the shelf; subShelves files each folder's
	 * books in a group named after the folder.
	 */
	public void applyCheckedOption(boolean subShelves)
	{
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : current())
		{
			if (isChecked(entry))
			{
				chosen.add(entry);
			}
		}
		int count = importEntries(chosen, subShelves);
		if (loadListener != null)
		{
			loadListener.onImportFinished(chosen.isEmpty() ? -1 : count);
		}
		if (changeListener != null)
		{
			changeListener.onBooksChanged();
		}
	}

	/**
	 * Puts the files of a header's section on the shelf, in a group named after the section when
	 * subShelf is set.
	 */
	public void importBook(Map header, boolean subShelf)
	{
		List<Map<String, Object>> list = current();
		// These are the indices of the header's own section in the current list. An end of -1 runs
		// to the end of the list.
		int start = ((Integer) header.get("start_index")).intValue();
		int end = ((Integer) header.get("end_index")).intValue();
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		for (int i = start; i < (end == -1 ? list.size() : end); i++)
		{
			if (isFile(list.get(i)))
			{
				chosen.add(list.get(i));
			}
		}
		int gid = groupId;
		if (subShelf && !chosen.isEmpty())
		{
			// A folder header gives its last path part, so "/sdcard/Books/" gives "Books". A
			// letter header gives its letter.
			String name = header.get("path") != null ? new File((String) header.get("path")).getName() : (String) header.get("name");
			gid = Config.AddBookshelf(name, true);
			for (int i = 1; gid == -1; i++)
			{
				gid = Config.AddBookshelf(name + i, true);
			}
		}
		// addToShelf reads the groupId field, so the field holds gid during the import and is
		// restored afterwards. Passing false for subShelves keeps every file in that one group.
		int saved = groupId;
		groupId = gid;
		int count = importEntries(chosen, false);
		groupId = saved;
		if (loadListener != null)
		{
			loadListener.onImportFinished(chosen.isEmpty() ? -1 : count);
		}
		if (changeListener != null)
		{
			changeListener.onBooksChanged();
		}
	}

	/**
	 * The screen put this file on the shelf.
	 */
	public void onBookImported(boolean byLetter, Map<String, Object> entry)
	{
		// The entry map is shared by both lists, so the flag shows in either one.
		entry.put("imported", Integer.valueOf(1));
		if (changeListener != null)
		{
			changeListener.onItemAdded(pathOf(entry));
		}
	}

	// ------------------------------------------------------------------ files

	public void deleteBook(int index)
	{
		// index refers to the list byLetter selects, and a header at that index is ignored.
		Map<String, Object> entry = current().get(index);
		if (isFile(entry))
		{
			deleteEntry(entry);
			rebuild();
		}
	}

	void deleteEntry(Map<String, Object> entry)
	{
		File file = new File(pathOf(entry));
		// A file that is already gone counts as deleted, so its entry still leaves files.
		if (file.delete() || !file.exists())
		{
			// Only files is changed here. The caller's rebuild then makes both lists without the
			// entry.
			files.remove(entry);
			if (changeListener != null)
			{
				changeListener.onItemRemoved(file.getAbsolutePath());
			}
		}
		else if (loadListener != null)
		{
			loadListener.onMessage("无法删除 " + entry.get("name"));
		}
	}

	/**
	 * Deletes the selected files of the current list.
	 */
	public void deleteSelected()
	{
		// Selected entries are gathered first, then deleted one by one, and the lists are rebuilt
		// once at the end.
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> entry : current())
		{
			if (isChecked(entry))
			{
				chosen.add(entry);
			}
		}
		for (Map<String, Object> entry : chosen)
		{
			deleteEntry(entry);
		}
		rebuild();
	}

	/**
	 * Renames the file at index of the current list; a name without the file's extension gets it.
	 */
	public void submitText(int index, String name)
	{
		Map<String, Object> entry = current().get(index);
		String old = (String) entry.get("name");
		int dot = old.lastIndexOf('.');
		// The extension is taken from the last dot. For example, old "a.txt" gives ".txt", so the
		// name "b" becomes "b.txt" while "b.TXT" is kept as it is.
		String extension = dot >= 0 ? old.substring(dot) : "";
		String newName = name.toLowerCase(Locale.US).endsWith(extension.toLowerCase(Locale.US)) ? name : name + extension;
		File target = new File((String) entry.get("path"), newName);
		// An existing target is refused, so a rename never replaces another file.
		if (!target.exists() && new File(pathOf(entry)).renameTo(target))
		{
			entry.put("name", newName);
			rebuild();
			if (loadListener != null)
			{
				loadListener.onFileChecked(true);
			}
		}
		else if (loadListener != null)
		{
			loadListener.onMessage("重命名失败");
		}
	}

	/**
	 * Shares the selected files of the current list.
	 */
	public void shareSelected()
	{
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (Map<String, Object> entry : current())
		{
			if (isChecked(entry))
			{
				uris.add(Uri.fromFile(new File(pathOf(entry))));
			}
		}
		if (uris.isEmpty())
		{
			if (loadListener != null)
			{
				loadListener.onMessage("请先选择书籍");
			}
		}
		else if (activity != null)
		{
			BookFileHelper.shareBook(activity, uris);
		}
	}

	/**
	 * Sorts the lists again and shows them.
	 */
	public void applySort()
	{
		// Before the first scan has finished there are no lists, so nothing happens.
		if (books != null)
		{
			rebuild();
		}
	}
}
