/*
 * Deletes the files in cacheDir/upload that were last changed more than an hour ago. Subfolders
 * are never touched, and it does nothing while there is no application instance or when the folder
 * can't be listed.
 */
package com.fenneLin.theme;

import com.fenneLin.application.MyApplication;

import java.io.File;

/**
 * Removes what earlier runs left behind: the parts of Wi-Fi transfers that never finished, in the
 * upload cache (cacheDir/upload). A part touched within the last hour may still be in transfer
 * and is kept.
 */
public final class CleanupHelper {
	private static final long STALE_MS = 60 * 60 * 1000L;

	private CleanupHelper() {
	}

	public static void cleanup() {
		MyApplication app = MyApplication.getInstance();
		if (app == null)
			return;
		File[] parts = new File(app.getCacheDir(), "upload").listFiles();
		if (parts == null)
			return;
		long now = System.currentTimeMillis();
		for (File f : parts) {
			// Age example: a part last modified 61 minutes ago is deleted, and one modified 59
			// minutes ago stays.
			if (f.isFile() && now - f.lastModified() > STALE_MS)
				f.delete();
		}
	}
}
