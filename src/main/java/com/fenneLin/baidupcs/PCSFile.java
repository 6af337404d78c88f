/*
 * Built only by fromJson from a disk answer; absent fields read as "", 0 or false, and isDir is
 * true only for isdir 1.
 */
package com.fenneLin.baidupcs;

import org.json.JSONObject;

/**
 * A file or folder of the cloud disk, as the disk reports it.
 */
public class PCSFile {
	/** Full path on the disk, e.g. "/apps/ibook/焦糖/a.txt". */
	public String path;
	public boolean isDir;
	public long size;
	/** Last change, in seconds. */
	public long mtime;
	public String md5;

	static PCSFile fromJson(JSONObject o) {
		PCSFile f = new PCSFile();
		f.path = o.optString("path");
		f.isDir = o.optInt("isdir") == 1;
		f.size = o.optLong("size");
		f.mtime = o.optLong("mtime");
		f.md5 = o.optString("md5");
		return f;
	}

	/** Last part of the path. */
	public String getName() {
		// A path without '/' gives lastIndexOf -1, hence the whole path.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
