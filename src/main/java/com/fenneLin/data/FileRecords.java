/*
 * Keeps one process-wide list of recently used book paths, capped at MAX entries and guarded by
 * the class lock.
 */
package com.fenneLin.data;

import java.util.LinkedList;

/**
 * The book files used last (shared, for example), newest first.
 */
public class FileRecords {
	static final int MAX = 20;
	static final LinkedList<String> recent = new LinkedList<String>();

	public static synchronized void record(String path) {
		// Removing the path first moves a repeated path to the front instead of listing it twice.
		recent.remove(path);
		recent.addFirst(path);
		while (recent.size() > MAX)
			recent.removeLast();
	}
}
