package com.fenneLin.theme;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenneLin.application.MyApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and to log.txt in the app's cache folder, which holds
 * the lines of the current run (it is started afresh by the first line of a run and closed when
 * the app exits).
 */
public final class AppLog {
	private static final String TAG = "AppLog";
	private static Writer writer;

	private AppLog() {
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
		write("I", msg);
	}

	/** The line names the class it comes from. */
	public static void log(Class<?> source, String msg) {
		// log(StartupTasks.class, "x") writes "StartupTasks: x".
		log(source.getSimpleName() + ": " + msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
		write("D", msg);
	}

	/**
	 * Logs the message and shows it to the user as a toast.
	 */
	public static void showMessage(String msg) {
		log(msg);
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			new Handler(Looper.getMainLooper()).post(new LogToastTask(app, msg));
		}
	}

	public static synchronized void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
			}
			writer = null;
		}
	}

	private static synchronized void write(String level, String msg) {
		try {
			// The file is opened in overwrite mode on the first line, so a line written after
			// close starts a new log.txt and the earlier lines are lost.
			if (writer == null) {
				MyApplication app = MyApplication.getInstance();
				// Before the application exists, only logcat gets the line.
				if (app == null) {
					return;
				}
				writer = new FileWriter(app.getCacheDir().getAbsolutePath() + "/log.txt", false);
			}
			String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + level + " " + msg + "\n");
			// Flushed after each line so the file stays complete if the process dies.
			writer.flush();
		} catch (IOException e) {
			// A file error goes to logcat only; if opening failed, the next line tries again.
			Log.w(TAG, "log file: " + e.getMessage());
		}
	}
}
