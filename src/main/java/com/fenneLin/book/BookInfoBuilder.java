/*
 * Keeps a list of File entries, taken from a folder listing or from a given list, and works on
 * them by index: sort, rename, delete and mark for pasting. Static helpers copy or move the marked
 * paths into a folder, and walk folder trees to count, delete, copy or collect uris. Other static
 * helpers fill the shared scannedBooks and searchResults vectors by name pattern. Entries are
 * addressed by index, so an index must be used before a later load, sort or remove shifts the
 * list.
 */
package com.fenneLin.book;

import android.net.Uri;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The files of a folder (or of a search result) for the file manager and the folder pickers,
 * with the file operations on them (create, rename, delete, copy and paste), the book scan and
 * the file search, and the clearing of cache folders.
 */
public class BookInfoBuilder {

	/** Result codes of scanBooks and search. */
	public static final int RESULT_NONE = -1001;
	/**
	 * Both codes are negative, so they never clash with the 0 that marks success.
	 */
	public static final int RESULT_BAD_PATTERN = -1002;

	/** Books found by the last scanBooks, and the name of the scanned folder. */
	public static Vector<File> scannedBooks = new Vector<File>();
	/**
	 * These are static and shared: each scanBooks call clears scannedBooks and replaces
	 * scanFolderName, so a later scan overwrites an earlier one.
	 */
	public static String scanFolderName;
	/** Files found by the last search. */
	public static Vector<File> searchResults = new Vector<File>();
	/** The file marked by the last copy or cut. */
	static String clipboardPath;

	/**
	 * Null when the last load could not list its folder, and loaded is then false.
	 */
	public Vector<File> files;
	public boolean loaded;
	String dir;
	boolean showHidden;

	/**
	 * showHidden is set before load because load filters on it.
	 */
	public BookInfoBuilder(String dir, boolean showHidden) {
		this.showHidden = showHidden;
		load(dir);
	}

	/** A list of given files (a search result). */
	public BookInfoBuilder(List<File> list) {
		files = new Vector<File>(list);
		loaded = true;
	}

	/** Lists the folder; hidden files (".name") only when showHidden is set. */
	public void load(String dir) {
		// dir is stored even when listing fails, so setShowHidden can retry the same folder.
		this.dir = dir;
		File[] list = dir == null ? null : new File(dir).listFiles();
		// listFiles gives null for a missing path or a plain file; callers must then check loaded
		// before indexing files.
		if (list == null) {
			files = null;
			loaded = false;
			return;
		}
		files = new Vector<File>(list.length);
		for (File f : list) {
			if (showHidden || !f.getName().startsWith("."))
				files.add(f);
		}
		loaded = true;
	}

	public void setPath(String dir) {
		load(dir);
	}

	public void setShowHidden(boolean show) {
		showHidden = show;
		if (dir != null)
			load(dir);
	}

	/**
	 * sortType 0 name, 1 type (extension), 2 size, 3 time; folderOrder 0 folders first, 1 files
	 * first, 2 mixed.
	 */
	public void sort(int sortType, int folderOrder, boolean ascend) {
		if (files != null)
			Collections.sort(files, new FileComparator(sortType, folderOrder, ascend));
	}

	public String getName(int index) {
		return files.get(index).getName();
	}

	/** Creates the folder name in dir (with missing parents when makeParents is set). */
	public boolean createItem(String dir, String name, boolean makeParents) {
		File folder = new File(dir, name);
		// An existing file or folder of that name fails at once; otherwise the result of mkdir or
		// mkdirs is returned.
		if (folder.exists())
			return false;
		return makeParents ? folder.mkdirs() : folder.mkdir();
	}

	public boolean renameItem(int index, String newName) {
		File file = files.get(index);
		File target = new File(file.getParentFile(), newName);
		// An existing target blocks the rename, so nothing is overwritten; on success the entry is
		// replaced in place and keeps its index.
		if (target.exists() || !file.renameTo(target))
			return false;
		files.set(index, target);
		return true;
	}

	/** Files below the entry (1 for a file), for the progress of a delete. */
	public int countChildren(int index) {
		return count(files.get(index));
	}

	static int count(File file) {
		File[] children = file.listFiles();
		// A file, or a folder that can't be listed, counts 1; a folder counts itself plus
		// everything below it, so a folder holding two files gives 3.
		if (children == null)
			return 1;
		int n = 1;
		for (File child : children)
			n += count(child);
		return n;
	}

	public boolean deleteDirectory(int index) {
		return deleteTree(files.get(index));
	}

	public boolean deleteFile(int index) {
		return files.get(index).delete();
	}

	/** Deletes the file or folder of the entry and drops the entry. */
	public boolean removeEntry(Integer index) {
		// The entry is dropped only when the whole tree was deleted; if any part remains, the
		// entry stays listed.
		if (!deleteTree(files.get(index.intValue())))
			return false;
		files.remove(index.intValue());
		return true;
	}

	public boolean deleteItem(int index) {
		return removeEntry(Integer.valueOf(index));
	}

	static boolean deleteTree(File file) {
		File[] children = file.listFiles();
		// Children go first because a folder can be deleted only once it is empty; only the result
		// for the top item is returned.
		if (children != null) {
			for (File child : children)
				deleteTree(child);
		}
		return file.delete();
	}

	/** Marks the entry for the next paste (and puts its path on the clipboard). */
	public void markForClipboard(int index) {
		clipboardPath = files.get(index).getAbsolutePath();
		AppUtils.copyToClipboard(clipboardPath);
	}

	/**
	 * Copies (copy) or moves the marked files and folders into destDir: the clipboard holds one
	 * path (markForClipboard) or several joined by "`~" (Fileman's copy of the selection).
	 * Returns 0 when done, 1 when a name exists there and overwrite is not set, -1 on failure.
	 */
	public static int paste(String destDir, boolean copy, boolean overwrite) {
		// The system clipboard wins; the path from markForClipboard is used only when the
		// clipboard is null or empty.
		String clip = AppUtils.getClipboardText();
		if (clip == null || clip.length() == 0)
			clip = clipboardPath;
		if (clip == null)
			return -1;
		List<File> sources = new ArrayList<File>();
		for (String path : clip.split("`~")) {
			if (path.length() == 0)
				continue;
			File source = new File(path);
			File target = new File(destDir, source.getName());
			// Missing sources, and sources already in destDir, are skipped rather than failing the
			// paste.
			if (!source.exists() || target.getAbsolutePath().equals(source.getAbsolutePath()))
				continue;
			// Appending the separator stops /a/b from matching /a/bc. If one path lies inside the
			// other (pasting /a into /a/b gives the target /a/b/a), the paste fails.
			String s = source.getAbsolutePath() + File.separator;
			String t = target.getAbsolutePath() + File.separator;
			if (t.startsWith(s) || s.startsWith(t))
				return -1;
			// All checks run before anything changes, so a name conflict or a nesting leaves every
			// file untouched.
			if (target.exists() && !overwrite)
				return 1;
			sources.add(source);
		}
		if (sources.isEmpty())
			return -1;
		try {
			for (File source : sources) {
				File target = new File(destDir, source.getName());
				if (target.exists())
					deleteTree(target);
				// A move tries renameTo first and falls back to copy then delete, since renameTo
				// can fail, for example across file systems.
				if (copy || !source.renameTo(target)) {
					copyTree(source, target);
					if (!copy)
						deleteTree(source);
				}
			}
		} catch (IOException e) {
			return -1;
		}
		// After a move the stored path no longer exists, so it is forgotten.
		if (!copy)
			clipboardPath = null;
		return 0;
	}

	static void copyTree(File source, File target) throws IOException {
		if (source.isDirectory()) {
			// Folders are recreated and filled recursively; only plain files are streamed.
			target.mkdirs();
			File[] children = source.listFiles();
			if (children != null) {
				for (File child : children)
					copyTree(child, new File(target, child.getName()));
			}
			return;
		}
		// Nested try blocks close the input even if opening the output fails, and close both
		// streams if the copy throws.
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				FileUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Adds the content uri of the file, or of every file below the folder, to list. */
	public static ArrayList<Uri> collectUris(String path, ArrayList<Uri> list) {
		// A null list starts a new one; the same list is passed down the recursion and returned.
		if (list == null)
			list = new ArrayList<Uri>();
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					collectUris(child.getAbsolutePath(), list);
			}
		} else if (file.isFile()) {
			list.add(Uri.fromFile(file));
		}
		return list;
	}

	/**
	 * Looks for book files whose name matches pattern below dir; they go to scannedBooks and the
	 * folder's name to scanFolderName. Returns 0, or RESULT_NONE / RESULT_BAD_PATTERN.
	 */
	public static int scanBooks(String dir, String pattern) {
		scannedBooks.clear();
		// The folder name is set before the pattern check, so it changes even when
		// RESULT_BAD_PATTERN is returned.
		scanFolderName = new File(dir).getName();
		Pattern p;
		try {
			p = Pattern.compile(pattern);
		} catch (PatternSyntaxException e) {
			return RESULT_BAD_PATTERN;
		}
		find(new File(dir), p, scannedBooks, false);
		return scannedBooks.isEmpty() ? RESULT_NONE : 0;
	}

	/**
	 * Looks for files and folders below dir whose name matches the regular expression (ignoring
	 * case); they go to searchResults. Returns 0, or RESULT_NONE / RESULT_BAD_PATTERN.
	 */
	public static int search(String dir, String regex) {
		searchResults.clear();
		Pattern p;
		try {
			// Unlike scanBooks, matching here ignores case and lists matching folders too.
			p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException e) {
			return RESULT_BAD_PATTERN;
		}
		find(new File(dir), p, searchResults, true);
		return searchResults.isEmpty() ? RESULT_NONE : 0;
	}

	static void find(File dir, Pattern p, Vector<File> out, boolean withFolders) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			// The interrupt check on each entry lets a cancelled search thread stop early, keeping
			// what was found so far.
			if (Thread.currentThread().isInterrupted())
				return;
			// Names starting with a dot are skipped regardless of showHidden, and such folders are
			// never entered.
			if (child.getName().startsWith("."))
				continue;
			boolean folder = child.isDirectory();
			// find matches anywhere in the name, so the pattern txt also matches a.txt.bak unless
			// it is anchored.
			if ((withFolders || !folder) && p.matcher(child.getName()).find())
				out.add(child);
			if (folder)
				find(child, p, out, withFolders);
		}
	}

	/** Deletes everything in the cache folder; returns the number of files deleted. */
	public static Integer clearCache(String dir) {
		int n = 0;
		File[] children = new File(dir).listFiles();
		if (children != null) {
			for (File child : children) {
				// The tree is counted before deleting, since afterwards it is gone; only fully
				// deleted children add to the total.
				int below = count(child);
				if (deleteTree(child))
					n += below;
			}
		}
		return Integer.valueOf(n);
	}

	/** Same as clearCache. */
	public static Integer build(String dir) {
		return clearCache(dir);
	}

	static String typeOf(File f) {
		// Lowercased with a fixed locale, so the type order does not depend on the device
		// language.
		return com.fenneLin.theme.BookFileInfo.getExtension(f.getName()).toLowerCase(Locale.US);
	}
}
