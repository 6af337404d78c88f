/*
 * Opens a store detail, reads online and jumps through the contents to the third chapter, index 2.
 * It signs in from the started intent and picks the purchase panel's second option with its
 * confirm text. Chapters are stored as numbered files beside the reader's file: file 1 exists for
 * the second chapter, while 2 is absent because the third is unpaid and leads to the order screen.
 * With the server stopped, jumping to index 1 shows the second chapter from that stored file.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * On a paid chapter the purchase panel offers to download the chapters around it: the batch
 * download stores the chapters up to the paid one; with the server gone, the chapter before it is
 * read from what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadChaptersTest {

	@Test
	public void downloadsChaptersAndReadsThemOffline() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		StoreDetail.tap(detail, R.id.readonline_btn);
		final TextReader reader = ShelfBook.waitOpen(StoreDetail.started(TextReader.class));
		// Stored chapters are looked for in the folder that holds the reader's file.
		File folder = new File(reader.filePath).getParentFile();

		// from the contents straight to the paid third chapter: sign in, then the purchase panel
		StoreDetail.contents(reader, 2);
		StoreDetail.signIn(reader, StoreDetail.startedIntent());
		Intent order = StoreDetail.choose(StoreDetail.purchasePanel(), R.id.purchase_option2_rl, "后50章（0阅币）",
				"确认下载");

		// chapter 2 is stored; the paid third stays unpaid, its order is asked for
		assertEquals(CmccOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(new File(folder, "1").isFile());
		assertFalse(new File(folder, "2").exists());

		// With the shared server stopped, the next jump can only read what was stored.
		StoreDetail.server.stop();
		StoreDetail.contents(reader, 1);
		// The jump from the contents loads on the looper; 500 ms is given before the checks.
		AppRunner.idle(500);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第二章 残图", reader.pageView.chapterTitle);
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("陆远在父亲的旧木箱里"));
	}
}
