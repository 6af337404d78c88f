/*
 * Deletes a folder's contents depth first, because File.delete only removes empty folders.
 */
package com.fenneLin.cache;

import java.io.File;

/**
 * Empties a cache folder: every file and sub-folder in it goes, the folder itself stays.
 */
public final class CacheCleaner {
	private CacheCleaner() {
	}

	/**
	 * Returns true when everything in the folder could be deleted (or it does not exist).
	 */
	public static boolean clear(String dir) {
		File folder = new File(dir);
		File[] children = folder.listFiles();
		if (children == null) {
			// listFiles gives null for a missing path or a plain file. So a missing folder counts
			// as success and an existing file as failure.
			return !folder.exists();
		}
		boolean ok = true;
		for (File child : children) {
			ok &= delete(child);
		}
		return ok;
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Failures inside sub-folders are not counted here; the sub-folder's own delete
				// then fails and reports it.
				delete(child);
			}
		}
		return file.delete();
	}
}
