/*
 * On Wi-Fi, opens a store book's detail and taps its comment count. It then checks that the
 * comments screen shows the book's title, its author and the cover fetched from the book server.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A store book's detail opens the book's comments, headed by the book as the detail handed it on. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentTopicsTest {

	@Test
	public void detailOpensTheBooksComments() throws Exception {
		// On the default mobile network covers may not be fetched, and the cover wait below would
		// time out.
		AppRunner.onWifi();
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		StoreDetail.tap(detail, R.id.count_tv);
		Activity_BookRelatedCommentTopics topics = AppRunner.follow(Activity_BookRelatedCommentTopics.class);
		assertEquals("《山海行记》的评论", ((TextView) topics.findViewById(R.id.title_tv)).getText().toString());
		// Compared with the detail's own author, so the value must have been handed on by the
		// detail.
		assertEquals(detail.detailInfo.iAuthor, ((TextView) topics.findViewById(R.id.author_tv)).getText().toString());

		final ImageView cover = (ImageView) topics.findViewById(R.id.bookthumb_iv);
		// The cover loads on worker threads. until also returns on timeout, so the asserts come
		// after it.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return cover.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertNotNull("the book's cover", cover.getDrawable());
		// 60 px is the width of the cover the book server serves.
		assertEquals("the server's cover", 60, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
	}
}
