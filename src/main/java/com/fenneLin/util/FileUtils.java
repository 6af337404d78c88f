/*
 * Static helpers that map extensions to shelf types and icons, format sizes and paths, copy and
 * delete files, and start other apps through intents. getIconOffset and getFileType both go
 * through getExtension and getBookType, so a new format needs a branch there. The intent helpers
 * start activities from the application instance or from the top activity.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fenneLin.activityComm.WebPictureBrowserFragment;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File helpers of the shelf and the file manager. Book formats are the shelf's file types:
 * 0 umd, 1 umd cartoon, 2 txt (also any other text), 3 epub, 10 mobi, 11 azw.
 */
public final class FileUtils {
	/** Offset of a type's icon from the first file icon; 0 is the plain file icon. */
	private static final int ICON_FILE = 0;
	private static final int ICON_TXT = 1;
	private static final int ICON_UMD = 2;
	private static final int ICON_EPUB = 3;
	private static final int ICON_MOBI = 17;
	private static final int ICON_AZW = 18;

	private FileUtils() {
	}

	/**
	 * Extension without the dot, "" when the name has none.
	 */
	public static String getExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Only the last part of the path is looked at, so "a.tar.gz" gives "gz" and a dot in a
		// folder name is ignored.
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * True for the formats the reader opens: txt, umd, epub, mobi, azw/azw3/azw4.
	 */
	public static boolean isBookFile(String path) {
		String ext = getExtension(path).toLowerCase(Locale.US);
		// The startsWith test accepts any extension that begins with azw, for example azw3.
		return ext.equals("txt") || ext.equals("umd") || ext.equals("epub") || ext.equals("mobi")
				|| ext.startsWith("azw");
	}

	/**
	 * The shelf file type of a format name ("epub", "mobi", ...); text for anything else.
	 */
	public static int getBookType(String format) {
		// A null format is treated as empty and so counts as text.
		String f = format == null ? "" : format.toLowerCase(Locale.US);
		if (f.equals("umd")) {
			return 0;
		} else if (f.equals("epub")) {
			return 3;
		} else if (f.equals("mobi")) {
			return 10;
		} else if (f.startsWith("azw")) {
			return 11;
		}
		return 2;
	}

	/**
	 * The shelf file type of a file, from its extension.
	 */
	public static int getFileType(String path) {
		return getBookType(getExtension(path));
	}

	/**
	 * The store's content type of a shelf book: 2 cartoon, 1 text.
	 */
	public static int convertContentType(int fileType) {
		// Only file type 1, the UMD cartoon, maps to 2; every other type, unknown ones included,
		// maps to 1.
		return fileType == 1 ? 2 : 1;
	}

	public static int getIconOffset(String name) {
		// Names that are not book files get the plain icon, even though getFileType would call
		// them text.
		if (!isBookFile(name)) {
			return ICON_FILE;
		}
		// Text, type 2, falls to the default branch, and type 1 never arrives here because
		// getBookType does not return it.
		switch (getFileType(name)) {
		case 0:
			return ICON_UMD;
		case 3:
			return ICON_EPUB;
		case 10:
			return ICON_MOBI;
		case 11:
			return ICON_AZW;
		default:
			return ICON_TXT;
		}
	}

	/**
	 * Size text: bytes below 1 K, then K, M or G with two decimals (e.g. "1.50M").
	 */
	public static String formatSize(long size) {
		// 1536 gives "1.50K" and 1572864 gives "1.50M"; Locale.US keeps the decimal mark a dot.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fK", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fG", size / (1024.0 * 1024 * 1024));
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Length of the file, 0 when there is none.
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		// A folder and a missing path both give 0.
		return file.isFile() ? file.length() : 0;
	}

	/**
	 * The path with "/" separators, no doubled separators and no trailing one.
	 */
	public static String normalizePath(String path) {
		// "a\\b//c/" becomes "a/b/c", and a lone "/" is kept because only longer paths lose a
		// trailing slash.
		String p = path.replace('\\', '/').replaceAll("/+", "/");
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/** Copies the rest of in to out; closes neither. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Copies the stream to the file (replacing it); the caller closes the stream. Returns false
	 * when the copy failed.
	 */
	public static boolean copyStream(InputStream in, File file) {
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			// FileOutputStream truncates a file that already exists, so the copy replaces it.
			out = new FileOutputStream(file);
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	/**
	 * Children are deleted first because File.delete fails on a folder that is not empty; results
	 * for the children are ignored.
	 */
	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// The call succeeds whenever the file is gone afterwards, including when it never existed.
		return file.delete() || !file.exists();
	}

	/**
	 * Opens the file in an app of the system that shows its type. Returns false when there is
	 * none.
	 */
	public static boolean openWithSystem(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getExtension(path).toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MyApplication.getInstance().startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (RuntimeException e) {
			// FileUriExposedException, which API levels below 24 lack, is caught by its name
			if (!"android.os.FileUriExposedException".equals(e.getClass().getName()))
				throw e;
			return false;
		}
	}

	/**
	 * Offers the files to the apps that take shared files.
	 */
	public static void shareFiles(Activity activity, ArrayList<Uri> uris) {
		if (uris == null || uris.isEmpty()) {
			return;
		}
		Intent intent;
		// One file goes out with ACTION_SEND and a single stream extra; several go out with
		// ACTION_SEND_MULTIPLE and a list.
		if (uris.size() == 1) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		} else {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.setType("*/*");
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Shows the picture full screen in the picture browser. Returns false when the file is
	 * missing or no screen is open to start it from.
	 */
	public static boolean showLargeImage(String path) {
		if (!new File(path).isFile()) {
			return false;
		}
		ActivityStackManager.getInstance();
		if (ActivityStackManager.getTopActivity() == null) {
			return false;
		}
		ArrayList<String> images = new ArrayList<String>();
		images.add("file://" + path);
		Intent intent = new Intent(MyApplication.getInstance(), WebPictureBrowserFragment.class);
		// The extras hand over a one-item list and open it at index 0.
		intent.putStringArrayListExtra("image_iUrls", images);
		intent.putExtra("image_index", 0);
		ActivityStackManager.startTopActivity(intent);
		return true;
	}
}
