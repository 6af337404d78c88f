/*
 * Runs the program against the book server and taps the store row titled 星河渡. It checks the intent
 * the tap records: the intent targets the detail screen and carries book 1002 with that title as
 * its "bookinfo" parcel. The test then builds the detail screen from that intent and waits until
 * its detail, with title and author, has come from the server.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A book tapped on the store page opens its detail screen, which loads that book. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookOpensDetailTest {

	@Test
	public void tappedBookOpensItsDetail() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.row(StorePage.page().getListView(), "星河渡").performClick();
		Intent next = AppRunner.nextStarted();
		assertNotNull(next);
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), next.getComponent().getClassName());
		BookMeta.MBookSimpleInfo info = next.getExtras().getParcelable("bookinfo");
		assertEquals(1002L, info.iBid);
		assertEquals("星河渡", info.title);
		// Under Robolectric the tap only records the intent, so the screen is built from it here
		// and taken through its setup lifecycle.
		final Ydx_BsBookDetail_v2 detail = Robolectric.buildActivity(Ydx_BsBookDetail_v2.class, next).setup().get();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return detail.detailInfo != null;
			}
		});
		assertNotNull("the detail was not loaded", detail.detailInfo);
		assertEquals("星河渡", detail.detailInfo.iBookName);
		assertEquals("北辰", detail.detailInfo.iAuthor);
	}
}
