/*
 * An instance answers questions about one path, and the static methods do the same for paths
 * passed in; most answers come from java.io.File's name and parent plus the last dot of the name.
 */
package com.fenneLin.theme;

import java.io.File;
import java.util.Locale;

/**
 * The parts of a book's path (folder, name, extension) and the path rules of the shelf: an
 * online book is stored by the path of a chapter file in its own folder, a book of the uc novel
 * folder by its novel id folder.
 */
public class BookFileInfo {

	static final String UC_NOVEL_FOLDER = "/ucnovel/";

	final String path;

	public BookFileInfo(String path) {
		this.path = path;
	}

	/** The folder, ending with "/". */
	public String getDirectory() {
		String parent = new File(path).getParent();
		// A path with no folder, such as "b.txt", gives "/"; "/sdcard/a/b.txt" gives "/sdcard/a/".
		return parent == null ? "/" : parent.endsWith("/") ? parent : parent + "/";
	}

	/** The file name with its extension. */
	public String getFileName() {
		return new File(path).getName();
	}

	/** The file name without its extension. */
	public String getName() {
		return stripExtension(getFileName());
	}

	public String getTitle() {
		return getName();
	}

	public String getBaseName() {
		return getName();
	}

	/** The extension in lower case ("" for none). */
	public String getFormat() {
		return getExtension(path).toLowerCase(Locale.US);
	}

	/** A file name made of the whole path, unique for each book file. */
	public String getUniqueName() {
		// "/sdcard/a.txt" gives "_sdcard_a.txt".
		return path.replace('/', '_').replace('\\', '_').replace(':', '_');
	}

	/** The extension without the dot, "" for none. */
	public static String getExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A dot at the very start only marks a hidden file, so ".nomedia" has no extension, while
		// "a.TXT" gives "TXT".
		return dot <= 0 ? "" : name.substring(dot + 1);
	}

	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		// The dot must come after the first character following the last slash: "notes.txt" gives
		// "notes", while ".txt" and "/a/b.c/d" stay as they are.
		return dot > slash + 1 ? name.substring(0, dot) : name;
	}

	/** Length of the name without its extension (the part that a rename selects). */
	public static int nameLength(String name) {
		// "notes.txt" gives 5.
		return stripExtension(name).length();
	}

	/** The title of a book file: its name without folder and extension. */
	public static String getBookName(String fileName) {
		return stripExtension(new File(fileName).getName());
	}

	/** The format of a book file: its extension in lower case. */
	public static String getFileFormat(String fileName) {
		return getExtension(fileName).toLowerCase(Locale.US);
	}

	/** Id of the book whose folder holds the file (the name of that folder). */
	public static String getBookId(String path) {
		File parent = new File(path).getParentFile();
		// "/x/123/1.txt" gives "123"; a bare file name gives "".
		return parent == null ? "" : parent.getName();
	}

	/** "ucnovel" for a book of the uc novel folder, otherwise "local". */
	public static String getSourceType(String path) {
		// The match ignores case and needs the folder with slashes on both sides; null counts as
		// local.
		return path != null && path.toLowerCase(Locale.US).contains(UC_NOVEL_FOLDER) ? "ucnovel" : "local";
	}

	/** Id of the book in its source: the name of its folder. */
	public static String getSourceId(String path) {
		return getBookId(path);
	}

	/** The folder of an online book, from the stored path of one of its chapter files. */
	public static String resolveFilePath(String path) {
		// Null when the path has no folder.
		return new File(path).getParent();
	}

	public static String toRealPath(String path) {
		return resolveFilePath(path);
	}

	/** The parent folder (ending with "/") and the folder's own name; null for the root. */
	public static String[] splitPath(String dir) {
		return PathUtils.splitPath(dir);
	}
}
