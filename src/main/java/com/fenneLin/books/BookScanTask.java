/*
 * Walks the folders depth-first from root on a background thread, collecting the files whose whole
 * name matches the regex filter. It reports the running count after each find, and finally posts
 * itself to the manager. Cancelling sets the volatile flag, which is checked before each child, so
 * the walk ends quickly and posts nothing. The manager sets importMode, sortMode and subShelves
 * before the thread starts, and they come back unchanged with the result.
 */
package com.fenneLin.books;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Walks the folders below root in the background and collects the files whose names match the
 * pattern. nameCheck leaves out files whose name (without extension) is shorter than two
 * characters or only digits; smart leaves out hidden folders and the apps' data folders.
 */
final class BookScanTask implements Runnable
{
	final BookManager2 manager;
	final File root;
	final Pattern pattern;
	final boolean nameCheck;
	final boolean smart;
	volatile boolean cancelled;
	int importMode = -1;
	int sortMode = -1;
	boolean subShelves;
	final List<File> found = new ArrayList<File>();

	BookScanTask(BookManager2 manager, File root, String filter, boolean nameCheck, boolean smart)
	{
		this.manager = manager;
		this.root = root;
		this.pattern = Pattern.compile(filter);
		this.nameCheck = nameCheck;
		this.smart = smart;
	}

	@Override
	public void run()
	{
		walk(root, 0);
		if (!cancelled)
		{
			manager.postDone(this);
		}
	}

	void walk(File dir, int depth)
	{
		File[] children = dir.listFiles();
		// A folder that cannot be listed returns null and is skipped. Nothing deeper than 12
		// levels below root is read.
		if (children == null || depth > 12)
		{
			return;
		}
		for (File child : children)
		{
			if (cancelled)
			{
				return;
			}
			String name = child.getName();
			if (child.isDirectory())
			{
				// A smart scan skips folders whose names start with "." and a "data" folder
				// directly inside "Android".
				if (!smart || !name.startsWith(".") && !(name.equals("data") && dir.getName().equals("Android")))
				{
					walk(child, depth + 1);
				}
			}
			else if (pattern.matcher(name).matches() && (!nameCheck || isBookName(name)))
			{
				found.add(child);
				manager.postProgress(found.size());
			}
		}
	}

	static boolean isBookName(String name)
	{
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		// For example, "a.txt" fails because its base "a" is too short, and "123.txt" fails
		// because its base is only digits. For ".txt" the dot is at 0, so the whole name is the
		// base, and it passes.
		return base.length() >= 2 && !base.matches("\\d+");
	}
}
