/*
 * Opens the book bar's share page, counts the posts it lists, and follows the publish button to
 * the publish screen. There it tries two incomplete posts: one with no title, and one with a title
 * but only blank content. Each must be refused with its own toast while the screen stays open. A
 * pull to refresh afterwards must list the same number of posts as before, which shows that
 * neither post was sent.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A post without a title, or with a title and only blanks, is not sent. */
@RunWith(RobolectricTestRunner.class)
public class EmptyPostRefusedTest {

	@Test
	public void emptyPostIsRefused() throws Exception {
		Activity_ShuBar_Share bar = BookBarScreens.open();
		final ShuBarShareFragment page = BookBarScreens.page(bar);
		int listed = BookBarScreens.posts(page).size();
		bar.findViewById(R.id.publish_btn).performClick();
		BookBarBookSharePublish publish = AppRunner.follow(BookBarBookSharePublish.class);

		publish.contentEdit.setText("只有内容");
		publish.publishButton.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		publish.titleEdit.setText("只有标题");
		// Content of only spaces must count as empty, so the missing-content toast is expected
		// here, not a send.
		publish.contentEdit.setText("   ");
		publish.publishButton.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		BookBarScreens.pullToRefresh(page.getListView());
		// Gives the refresh 2000 ms of looper time before the list is counted again.
		AppRunner.idle(2000);
		assertEquals(listed, BookBarScreens.posts(page).size());
	}
}
