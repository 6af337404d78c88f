/*
 * Opens a book's detail page on the local server through StoreDetail, reads it online, and turns
 * chapter by chapter with the reader's next chapter button. Chapter 2 loads; chapter 3 starts a
 * sign-in intent. After signing in, the purchase panel's first option leads to a recharge page,
 * since the balance is short. The test then marks the server as paid and opens the chapter from
 * the contents; one more press of next chapter reaches the end of the book and shows a toast.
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Reading on into a paid chapter: while it is unpaid the server refuses it, the reader keeps it
 * unread and sends the reader to sign in for it; signed in, the purchase panel offers it and sends
 * the reader to recharge (the balance is short); paid (the test's own call), the chapter opens.
 * Past the last chapter of the serial book, the reader says to wait.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidChapterRefusedTest {

	@Test
	public void paidChapterIsRefusedWhileUnpaid() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		StoreDetail.tap(detail, R.id.readonline_btn);
		final TextReader reader = ShelfBook.waitOpen(StoreDetail.started(TextReader.class));
		// The folder holding the reader's file; the refused chapter must leave no file named 2
		// there.
		File folder = new File(reader.filePath).getParentFile();

		reader.findViewById(R.id.next_chapter_tv).performClick();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return reader.pageView.pageText(0).startsWith("陆远在父亲的旧木箱里");
			}
		});
		assertEquals("第二章 残图", reader.pageView.chapterTitle);

		reader.findViewById(R.id.next_chapter_tv).performClick();
		Intent signIn = StoreDetail.startedIntent();
		// The sign-in address names the refused chapter as chapter=3.
		assertTrue(signIn.getStringExtra("url"), signIn.getStringExtra("url").contains("chapter=3"));

		// signed in, the chapter is still unpaid: the purchase panel offers it, the balance is short
		StoreDetail.signIn(reader, signIn);
		Intent recharge = StoreDetail.choose(StoreDetail.purchasePanel(), R.id.purchase_option1_rl, "本章（10阅币）",
				"余额不足，去充值");
		assertEquals(WebHelp.class.getName(), recharge.getComponent().getClassName());
		assertEquals(StoreDetail.server.getBaseUrl() + "/store/recharge", recharge.getStringExtra("default_intent_key"));
		assertEquals(2, reader.chapterIndex);
		// The refused chapter's text is not shown and no file is written for it.
		assertFalse(reader.pageView.pageText(0).startsWith("第一个渡口"));
		assertFalse(new File(folder, "2").exists());

		// paid (the test's own call), the chapter opens from the contents
		StoreDetail.server.setPaid(true);
		StoreDetail.contents(reader, 2);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return reader.pageView.pageText(0).startsWith("第一个渡口");
			}
		});
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("第一个渡口"));
		assertEquals("第三章 渡口", reader.pageView.chapterTitle);

		reader.findViewById(R.id.next_chapter_tv).performClick();
		// A short wait so the toast has been posted before it is read.
		AppRunner.idle(100);
		assertEquals("~已到最后一章,请等待更新~", ShadowToast.getTextOfLatestToast());
	}
}
