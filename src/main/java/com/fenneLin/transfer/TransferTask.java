/*
 * Mutable record of one transfer. The direction and both paths are fixed at construction, while
 * sizes, state and cancellation change as the transfer runs.
 */
package com.fenneLin.transfer;

/**
 * One transfer between a local file and a file of the cloud disk.
 */
public class TransferTask {
	public static final int UPLOAD = 0;
	public static final int DOWNLOAD = 1;
	/** Stores on the disk a copy of a file it holds already (md5 and totalSize name it). */
	public static final int RAPID_UPLOAD = 2;

	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	/**
	 * The failed state is negative, unlike the other states, which count up from waiting.
	 */
	public static final int STATE_FAILED = -1;

	public final int direction;
	public final String localPath;
	public final String remotePath;
	public long totalSize;
	/**
	 * Bytes moved so far; together with totalSize it gives the progress, so 512 of 2048 is a
	 * quarter.
	 */
	public long doneSize;
	/**
	 * Volatile, so a change made on one thread is seen by other threads without locking.
	 */
	public volatile int state = STATE_WAITING;
	/** Shelf record the transfer belongs to, or 0. */
	public long uniqueId;
	/** Rapid upload: the content MD5, slice MD5 and CRC32 of the file. */
	public String md5;
	public String sliceMd5;
	public String crc32;
	/** Whoever queued the transfer keeps its own object here. */
	public Object tag;
	/**
	 * Set to ask the transfer to stop; it is volatile for the same reason as state.
	 */
	public volatile boolean cancelled;

	public TransferTask(int direction, String localPath, String remotePath) {
		this.direction = direction;
		this.localPath = localPath;
		this.remotePath = remotePath;
	}
}
