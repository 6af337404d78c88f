/*
 * Static helper that splits folder paths by working on the string alone, without touching the file
 * system.
 */
package com.fenneLin.theme;

/**
 * Path helpers of the folder pickers.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/**
	 * Splits a folder path into its parent folder (ending with "/") and its own name, e.g.
	 * "/sdcard/books/" gives {"/sdcard/", "books"}. The root or an empty path has no parent: null.
	 */
	public static String[] splitPath(String path) {
		if (path == null)
			return null;
		String p = path;
		// All trailing slashes are removed first, so "/sdcard/books//" splits the same way as
		// "/sdcard/books".
		while (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		if (p.length() == 0)
			return null;
		int slash = p.lastIndexOf('/');
		// A name without any slash, such as "books", has no parent and gives null, while "/books"
		// gives {"/", "books"}.
		if (slash < 0)
			return null;
		return new String[] { p.substring(0, slash + 1), p.substring(slash + 1) };
	}
}
