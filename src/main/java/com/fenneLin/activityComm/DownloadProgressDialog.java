/*
 * Each instance wraps exactly one Toast, made on the application context. updateText reuses that
 * toast, so a new count replaces the old text instead of stacking another toast on screen.
 * makeText builds a note that is never shown automatically, whatever autoShow holds.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.widget.Toast;

/**
 * The floating progress note of a batch download ("章节批量下载中：3/20"), shown as a toast so it
 * stays up over any screen, and the one-off notes of the batch downloads.
 */
public final class DownloadProgressDialog {
	/** Whether a note shows as soon as it is made. */
	public static boolean autoShow = false;

	private final Toast toast;

	private DownloadProgressDialog(Context context, String text) {
		// The toast is made on the application context, so it holds no reference to the calling
		// activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
	}

	/** A progress note; shown at once when autoShow is set. */
	public static DownloadProgressDialog create(Context context) {
		DownloadProgressDialog dialog = new DownloadProgressDialog(context, "章节批量下载中");
		if (autoShow) {
			dialog.show();
		}
		return dialog;
	}

	public static DownloadProgressDialog makeText(Context context, String text) {
		return new DownloadProgressDialog(context, text);
	}

	public DownloadProgressDialog show() {
		toast.show();
		return this;
	}

	/** Shows the text in place of the last one. */
	public void updateText(String text) {
		// show is called again after setText, so a note that has already timed out comes back with
		// the new text.
		toast.setText(text);
		toast.show();
	}

	public void close() {
		toast.cancel();
	}
}
