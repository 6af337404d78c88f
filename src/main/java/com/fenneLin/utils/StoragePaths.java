/*
 * Root folder of the external storage as an absolute path.
 */
package com.fenneLin.utils;

import android.os.Environment;

/**
 * Folders of the external storage.
 */
public class StoragePaths {
	/**
	 * Read once when the class loads; rootDir does not follow later storage changes.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
}
