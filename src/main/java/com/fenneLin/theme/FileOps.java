/*
 * Static zip helpers built on ZipOutputStream and ZipFile, with FileUtils.copy moving the bytes.
 * compressFiles walks folders recursively through addTree, which writes folder entries and hands
 * files to addFile. zip writes only the top level of each listed item, and unzip restores entries
 * under a target folder. Every stream opened here is closed in a finally block, so a failed copy
 * still closes the zip.
 */
package com.fenneLin.theme;

import com.fenneLin.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip work of the file manager and of the settings backup.
 */
public final class FileOps {

	private FileOps() {
	}

	/**
	 * Packs the files and folders (with all they hold) into a new zip in dir. One item gives
	 * "name.zip", several give "folder.zip" after dir; an existing name gets "(1)", "(2)", ...
	 */
	public static File compressFiles(List<File> files, String dir) throws IOException {
		File folder = new File(dir);
		String base;
		if (files.size() == 1) {
			base = files.get(0).getName();
			// The extension is cut only from a file whose dot comes after its first character, so
			// "notes.txt" gives "notes", while ".nomedia" or a folder "v1.2" keep their whole
			// name.
			int dot = base.lastIndexOf('.');
			if (dot > 0 && files.get(0).isFile())
				base = base.substring(0, dot);
		} else {
			base = folder.getName();
		}
		File out = new File(folder, base + ".zip");
		// Tries base.zip, then base(1).zip, base(2).zip and so on, until it finds a name that
		// doesn't exist yet.
		for (int n = 1; out.exists(); n++)
			out = new File(folder, base + "(" + n + ").zip");
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
		try {
			for (File f : files)
				addTree(zos, f, f.getName());
		} finally {
			// Closing writes the zip's central directory, and the archive can't be read without
			// it.
			zos.close();
		}
		return out;
	}

	private static void addTree(ZipOutputStream zos, File f, String name) throws IOException {
		if (f.isDirectory()) {
			// A trailing slash marks a folder entry, and an empty folder is kept only through this
			// entry.
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] children = f.listFiles();
			if (children != null)
				for (File c : children)
					addTree(zos, c, name + "/" + c.getName());
		} else {
			addFile(zos, f, name);
		}
	}

	private static void addFile(ZipOutputStream zos, File f, String name) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new BufferedInputStream(new FileInputStream(f));
		try {
			FileUtils.copy(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/**
	 * Writes a zip of the listed items (Files): a folder gives only its own entry "folder/", a
	 * file the entry "folder/name" after its parent folder, so the zip unpacks back into the
	 * folder that holds those folders.
	 */
	public static void zip(List<?> files, String outputFile) throws IOException {
		File out = new File(outputFile);
		File parent = out.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
		try {
			for (Object o : files) {
				File f = (File) o;
				if (!f.exists())
					continue;
				if (f.isDirectory()) {
					// Only the folder's own entry is written; nothing inside the folder is added.
					zos.putNextEntry(new ZipEntry(f.getName() + "/"));
					zos.closeEntry();
				} else {
					// Each file's entry name keeps one parent level, so /sdcard/books/a.txt
					// becomes "books/a.txt".
					addFile(zos, f, f.getParentFile().getName() + "/" + f.getName());
				}
			}
		} finally {
			zos.close();
		}
	}

	/**
	 * Unpacks every entry of the zip under destDir, replacing files of the same name.
	 */
	public static void unzip(File zipFile, File destDir) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			String destPath = destDir.getCanonicalPath();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				File target = new File(destDir, e.getName());
				String targetPath = target.getCanonicalPath();
				// An entry whose canonical path is neither destDir nor inside it, such as a name
				// containing "../", stops the whole unzip with an IOException. Entries written
				// before it stay on disk.
				if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator))
					throw new IOException("Zip entry outside target folder: " + e.getName());
				if (e.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created here because an archive may list a file before its
				// folder entry, or without one.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(e);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
				try {
					FileUtils.copy(in, os);
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
