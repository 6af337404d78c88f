/*
 * Holds one queued download's payload together with its state and cancel flag.
 */
package com.fenneLin.download;

/**
 * One download of DownloadManager; data is what is downloaded (a BookDownloadTask).
 */
public final class DownloadTask {
	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_FAILED = 3;

	public final Object data;
	/**
	 * Volatile because the worker thread writes state and the cancel flag while other threads read
	 * them without a lock.
	 */
	volatile int state = STATE_WAITING;
	volatile boolean cancelled;

	public DownloadTask(Object data) {
		this.data = data;
	}

	public boolean isFinished() {
		return state == STATE_FINISHED;
	}
}
