/*
 * Turns file paths into content addresses of the app's FileProvider, whose authority is the
 * package name plus ".fileprovider". The first address is for path and the others follow in their
 * given order. getUriForFile throws for a file outside the provider's configured folders.
 */
package com.fenneLin.books;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.fenneLin.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of books to hand to another app, as content addresses of the app's file provider.
 */
public final class ShareContent {
	private ShareContent() {
	}

	/** The address of the book at path, then those of the others (may be null). */
	public static ArrayList<Uri> create(String path, List<String> others) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(uri(path));
		if (others != null) {
			for (String other : others) {
				uris.add(uri(other));
			}
		}
		return uris;
	}

	private static Uri uri(String path) {
		MyApplication app = MyApplication.getInstance();
		return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(path));
	}
}
