package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** .txt books written by a test and put on the shelf as an import does; the reader's open. */
final class TestBooks {
	private TestBooks() {
	}

	/** Writes a .txt book of a few lines under a temporary folder. */
	static File write(String name, String text) throws IOException {
		File f = new File(Files.createTempDirectory("testbook").toFile(), name + ".txt");
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return f;
	}

	/** Puts the file on the shelf; its record's id. */
	static long shelve(File f, String name) {
		long[] ids = Config.AddReadRecord(-1L, f.getAbsolutePath(), name, 2, 0.0D, null, null, false, false, 0, 0,
				Integer.MAX_VALUE);
		assertTrue(ids[2] >= 0);
		return ids[2];
	}

	/** Idles until the reader has opened its book (the open runs on a worker thread). */
	static TextReader waitOpen(final TextReader reader) {
		StoreDetail.until(new StoreDetail.Condition() {
			public boolean holds() {
				return reader.loaded || reader.isFinishing();
			}
		});
		assertNotNull(reader.pageView);
		ShelfBook.closeGuide();
		AppRunner.idle(100);
		return reader;
	}
}
