/*
 * Builds two small UMD files in a temporary folder, a text book and a cartoon, and shelves both
 * through Config.AddReadRecord. The text book is opened from the shelf and shows its one chapter;
 * the cartoon is then opened in the picture reader with one page. With iDirectToRead saved, the
 * launcher screen starts again and must open the text book straight into its text, even though the
 * cartoon was opened after it.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/** A text UMD book opens with its text, from the shelf and at start, also after a UMD cartoon was looked at. */
@RunWith(RobolectricTestRunner.class)
public class UmdBooksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aTextUmdOpensWithItsTextAlsoAfterACartoon() throws Exception {
		ShelfBook text = shelve(umd("青山", 1, "青山的正文。"));
		ShelfBook cartoon = shelve(umd("漫画", 2, null));
		AppRunner.startMain();

		TextReader reader = text.tap();
		assertEquals("第1章", reader.pageView.chapterTitle);
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("青山的正文。"));
		reader.onBackPressed();
		// Takes the reader screen through its closing lifecycle, so the next open starts from a
		// destroyed screen.
		text.screen.pause().stop().destroy();
		AppRunner.idle(500);

		BookShelfManager shelf = BookShelfManager.getInstance();
		// The click passes the cartoon's shelf position, and its record id as the item id.
		shelf.gridView.performItemClick(null, ShelfBooks.position(shelf, "漫画"), cartoon.id);
		AppRunner.idle(500);
		ActivityController<ReaderOfUmdCartoon> pictures =
				Robolectric.buildActivity(ReaderOfUmdCartoon.class, AppRunner.nextStarted()).setup();
		assertEquals(1, pictures.get().getPageCount());
		pictures.get().finish();
		pictures.pause().stop().destroy();

		// the setting to open the last book at start, and the launcher again
		Config.ReaderSec.iDirectToRead = true;
		Config.Save();
		// A new launcher screen, as at a program start; three seconds of idling cover its wait
		// before it opens the book.
		Robolectric.buildActivity(Splash.class).setup();
		AppRunner.idle(3000);
		reader = ShelfBook.waitOpen(AppRunner.follow(TextReader.class));
		assertEquals("青山", reader.bookName);
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("青山的正文。"));
	}

	ShelfBook shelve(File f) {
		// Adds a read record for the file with its type taken from the file name and no group,
		// then passes element 2 of the returned array to ShelfBook along with the file.
		return new ShelfBook(Config.AddReadRecord(-1L, f.getAbsolutePath(), "", FileUtils.getFileType(f.getName()),
				0.0D, null, null, false, false, 0, 0, ShelfBooks.NO_GROUP)[2], f);
	}

	/**
	 * A UMD laid out the usual way: type (1 text, 2 cartoon) and title, the chapter offsets and titles,
	 * the text block (deflated UTF-16LE) right after them, then the list of the text blocks; a
	 * cartoon has a picture instead.
	 */
	File umd(String title, int type, String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The four magic bytes the reader expects at the start of a UMD file.
		out.write(new byte[]{(byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE});
		segment(out, 1, new byte[]{(byte) type});
		// The title is UTF-16LE, so 青山 takes 4 bytes and its segment length byte is 9.
		segment(out, 2, title.getBytes("UTF-16LE"));
		// Segment 0x83 announces the chapter offsets. Its block holds one offset of 0, so the one
		// chapter starts at the start of the text.
		segment(out, 0x83, new byte[4]);
		block(out, 1, new byte[4]);
		byte[] chapter = "第1章".getBytes("UTF-16LE");
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		// Each chapter title is a length byte followed by its UTF-16LE bytes: 第1章 is 6 bytes, so
		// this block holds 7.
		titles.write(chapter.length);
		titles.write(chapter);
		segment(out, 0x84, new byte[4]);
		block(out, 2, titles.toByteArray());
		if (text == null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			// A cartoon carries a 2×2 PNG block and an empty text, so the text block below is
			// still written.
			block(out, 4, png.toByteArray());
			text = "";
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
		deflater.write(text.getBytes("UTF-16LE"));
		deflater.close();
		// The text block gets check 100, which the block list of segment 0x81 below names as its
		// only entry.
		block(out, 100, packed.toByteArray());
		segment(out, 0x81, new byte[4]);
		// The list's one entry, 100, as a little-endian 4-byte int.
		block(out, 3, new byte[]{100, 0, 0, 0});
		File f = tmp.newFile(title + ".umd");
		FileOutputStream file = new FileOutputStream(f);
		file.write(out.toByteArray());
		file.close();
		return f;
	}

	static void segment(ByteArrayOutputStream out, int id, byte[] data) throws IOException {
		// A segment is '#', the id as two little-endian bytes, a zero, and one length byte
		// counting these 5 header bytes plus the data. With a single length byte, the data must
		// stay under 251 bytes.
		out.write(new byte[]{'#', (byte) id, (byte) (id >> 8), 0, (byte) (5 + data.length)});
		out.write(data);
	}

	static void block(ByteArrayOutputStream out, int check, byte[] data) throws IOException {
		out.write('$');
		// A block is '$', the check as 4 bytes with only the low byte set, then the total length
		// as a little-endian 4-byte int counting the 9 header bytes; 7 data bytes give 16.
		int len = 9 + data.length;
		out.write(new byte[]{(byte) check, 0, 0, 0, (byte) len, (byte) (len >> 8), 0, 0});
		out.write(data);
	}
}
