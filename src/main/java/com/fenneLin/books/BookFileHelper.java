/*
 * Maps a file name's extension, in any letter case, to a book format code, and hands a list of
 * file addresses to the system chooser for sharing. getBookType is the one place a format is
 * decided; isReadable only tests its result for a non-negative value.
 */
package com.fenneLin.books;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.theme.BookFileInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The book formats of file names: 0 umd, 1 cartoon (zip, cbz), 2 txt, 3 epub, 10 mobi, 11 azw.
 */
public class BookFileHelper {

	/** Format of the book file, by its extension; -1 for a file that is no book. */
	public static int getBookType(String name) {
		String ext = BookFileInfo.getExtension(name).toLowerCase(Locale.US);
		if (ext.equals("umd"))
			return 0;
		if (ext.equals("zip") || ext.equals("cbz"))
			return 1;
		if (ext.equals("txt"))
			return 2;
		if (ext.equals("epub"))
			return 3;
		if (ext.equals("mobi"))
			return 10;
		// startsWith lets "azw" followed by anything, such as "azw3", count as format 11.
		if (ext.startsWith("azw"))
			return 11;
		return -1;
	}

	/** True for a file that the reader opens. */
	public static boolean isReadable(String name) {
		return getBookType(name) >= 0;
	}

	/** Offers the files to the apps that take shared files. */
	public static void shareBook(Context context, ArrayList<Uri> uris) {
		if (uris == null || uris.isEmpty())
			return;
		// A single address goes out as one send with EXTRA_STREAM holding it; two or more go as a
		// multiple send with the whole address list.
		Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		if (uris.size() == 1)
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		else
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// The read grant lets the receiving app open the addresses. Context need not be an
		// activity, so new-task is set here and again on the chooser intent, since the chooser is
		// what gets started.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
