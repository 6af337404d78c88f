/*
 * Follows a book-bar post to the book it shares, and on to the post's comments. A reply is first
 * posted straight to the server, so the book page must show one comment. The comment list must
 * then hold the post followed by that reply. The post's row is found by a view tag equal to the
 * post object; tapping its book name opens the book page, and its redpush area opens the topic
 * detail.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The book a post shares opens its page, and from there the post's comments. */
@RunWith(RobolectricTestRunner.class)
public class SharedBookCommentsTest {

	@Test
	public void sharedBookShowsItsComments() throws Exception {
		Activity_ShuBar_Share bar = BookBarScreens.open();
		// Sent before the bar's page is read, so the server already counts the reply when the book
		// page loads.
		comment(1, "我也在等后面的冒险");
		ShuBarShareFragment page = BookBarScreens.page(bar);
		BookShareMeta.MbookBarTopicItem post = null;
		for (BookShareMeta.MbookBarTopicItem p : BookBarScreens.posts(page))
			if ("山海行记".equals(p.iBookName))
				post = p;
		assertNotNull(post);
		View row = null;
		// the post's row, and on it the name of the book it shares
		for (int i = 0; i < page.getListView().getChildCount(); i++)
			if (page.getListView().getChildAt(i).getTag() == post)
				row = page.getListView().getChildAt(i);
		row.findViewById(R.id.book_tv).performClick();

		final Activity_StarShareLocalBookDetail book = AppRunner.follow(Activity_StarShareLocalBookDetail.class);
		final TextView topic = (TextView) book.findViewById(R.id.tv_ReadCount);
		// The read-count text stays empty until the server answers.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return topic.getText().length() > 0;
			}
		});
		assertTrue(topic.getText().toString(), topic.getText().toString().contains("(1评论)"));

		book.findViewById(R.id.redpush_linear).performClick();
		final BookBarDetailBaseActivity comments = AppRunner.follow(Activity_ShuBar_Active_Detail.class);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return comments.replies.size() > 1;
			}
		});
		assertEquals(2, comments.replies.size());
		assertEquals("山海行记", ((BookShareMeta.MbookBarTopicItem) comments.replies.get(0)).iBookName);
		assertEquals("我也在等后面的冒险", ((BookShareMeta.MbookBarReplyItem) comments.replies.get(1)).iContent);
	}

	/** A reader's comment on post id, sent to the book bar as the app's reply would be. */
	private static void comment(int id, String text) throws Exception {
		// Posts the form fields topic, user and content, URL-encoded as UTF-8, to the app's
		// configured server_url; any response code other than 200 fails.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.GetString("server_url", "") + "/bar/reply").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("topic=" + id + "&user=" + java.net.URLEncoder.encode("读者", "UTF-8") + "&content="
				+ java.net.URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
