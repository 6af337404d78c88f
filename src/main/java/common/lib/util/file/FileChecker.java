/*
 * Checks whether a path names a non-empty regular file.
 */
package common.lib.util.file;

import java.io.File;

/**
 * File checks.
 */
public final class FileChecker {
	private FileChecker() {
	}

	/**
	 * True when path names an existing file that is not empty.
	 */
	public static boolean isValidFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// isFile is false for directories and for missing paths, and length > 0 rejects empty
		// files.
		return file.isFile() && file.length() > 0;
	}
}
