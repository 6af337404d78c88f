package com.fenneLin.common;

import com.fenneLin.theme.DeviceEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * The app's working folder on the external storage (".iBook_tmp123": online books, covers,
 * backups, downloads). init makes sure it exists and carries a ".nomedia" file, so the gallery
 * does not list the covers and pictures kept there; with clearTemp it also deletes the partial
 * downloads (".tmp" files) under Books that are older than keepDays days. The set-up is done
 * once per run (until release).
 */
public final class StorageManager {
	static final String WORK_DIR = "/.iBook_tmp123";
	private static boolean ready;

	private StorageManager() {
	}

	public static synchronized void init(boolean clearTemp, int keepDays) {
		if ((ready && !clearTemp) || DeviceEnvironment.externalPath == null) {
			return;
		}
		File dir = new File(DeviceEnvironment.externalPath + WORK_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File noMedia = new File(dir, ".nomedia");
		try {
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}
		} catch (IOException e) {
			// storage not writable now; tried again on the next start
		}
		if (clearTemp) {
			long limit = System.currentTimeMillis() - keepDays * 24L * 60 * 60 * 1000;
			deleteTemp(new File(dir, "Books"), limit);
		}
		ready = true;
	}

	public static synchronized void release() {
		ready = false;
	}

	private static void deleteTemp(File dir, long limit) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteTemp(file, limit);
			} else if (file.getName().endsWith(".tmp") && file.lastModified() < limit) {
				file.delete();
			}
		}
	}
}
