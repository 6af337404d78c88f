/*
 * Value holder for a file exchanged with the cloud disk. One constructor reads a local File, and
 * the other takes the values of a remote listing. Getters return both paths, the size, whether it
 * is a directory, and a formatted change time.
 */
package com.fenneLin.entity;

import java.io.File;

/**
 * A book file to exchange with the cloud disk: its local file and its path on the disk.
 */
public class Book {
	String localPath;
	String fullName;
	long filesize;
	boolean dir;

	public Book(File file, String cloudPath) {
		// Size and type are read from the file system once, at construction.
		localPath = file.getAbsolutePath();
		fullName = cloudPath;
		filesize = file.length();
		dir = file.isDirectory();
	}

	/** Last change on the cloud disk, in seconds (0 for a local file). */
	long remoteMtime;

	/** A file of the cloud disk that downloads to localPath. */
	public Book(String localPath, String cloudPath, long filesize, boolean dir, long remoteMtime) {
		this.localPath = localPath;
		this.fullName = cloudPath;
		this.filesize = filesize;
		this.dir = dir;
		this.remoteMtime = remoteMtime;
	}

	/** Path on the cloud disk (as getFullName). */
	public String getRemoteFullPath() {
		return fullName;
	}

	/** Last change on the cloud disk, as "yyyy-MM-dd HH:mm". */
	public String getRemoteUpdateTime() {
		// Seconds become milliseconds for Date: 60 becomes 60000, formatted in the device's time
		// zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(remoteMtime * 1000));
	}

	public String getName() {
		// Uses the last path segment of the cloud path, or of the local path when that is null:
		// "/books/a.txt" gives "a.txt".
		return new File(fullName != null ? fullName : localPath).getName();
	}

	/** Path on the cloud disk. */
	public String getFullName() {
		return fullName;
	}

	public String getLocalFullPath() {
		return localPath;
	}

	public long getFilesize() {
		return filesize;
	}

	public boolean isDir() {
		return dir;
	}
}
