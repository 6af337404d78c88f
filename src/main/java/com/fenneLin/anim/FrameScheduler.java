/*
 * Every task goes to one Handler on the main looper, made on first use; tasks posted one after
 * another run in that order, each about a frame later.
 */
package com.fenneLin.anim;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after one animation frame (about 16 ms).
 */
public final class FrameScheduler {
	private static final long FRAME_MS = 16;
	private static Handler handler;

	private FrameScheduler() {
	}

	public static void schedule(Runnable task) {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(task, FRAME_MS);
	}
}
