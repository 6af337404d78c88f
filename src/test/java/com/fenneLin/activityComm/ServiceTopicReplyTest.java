/*
 * Opens the customer-service topic from the menu, posts a reply through the publish screen, and
 * checks that the topic lists it. The publish activity is built by hand from the intent the reply
 * button started, because the runner only records started activities. After publish finishes, the
 * topic is handed a cancelled result. The reply must still appear as the second row, and the
 * title's comment count must go from 0 to 1.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookshare.BookShareMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 联系客服 in the menu shows the service topic; a reply written there is listed under it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTopicReplyTest {

	@Test
	public void serviceTopicTakesAReply() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		SettingsScreens.row(MenuFragment.getInstance().container, "联系客服").performClick();
		final Activity_ShuBar_Active_Detail topic = AppRunner.follow(Activity_ShuBar_Active_Detail.class);
		waitRows(topic, 1);
		assertEquals("联系客服(0评论)", ((TextView) topic.findViewById(R.id.title_tv)).getText().toString());

		topic.findViewById(R.id.reply_btn).performClick();
		Intent request = AppRunner.nextStarted();
		final BookSharePublish publish = Robolectric.buildActivity(BookSharePublish.class, request).setup().get();
		publish.contentEdit.setText("书架上的书怎么分组？");
		publish.findViewById(R.id.toolbar_right_btn).performClick();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return publish.isFinishing();
			}
		});
		// Even with a cancelled result and no data, the topic is expected to grow to two rows: its
		// first row plus the new reply.
		shadowOf(topic).receiveResult(request, Activity.RESULT_CANCELED, null);
		waitRows(topic, 2);
		assertEquals("书架上的书怎么分组？", ((BookShareMeta.MbookBarReplyItem) topic.replies.get(1)).iContent);
		assertEquals("联系客服(1评论)", ((TextView) topic.findViewById(R.id.title_tv)).getText().toString());
	}

	/**
	 * Waits until the topic holds exactly the given number of rows. The assert after the wait
	 * reports the actual count if the wait ended without reaching it.
	 */
	private static void waitRows(final Activity_ShuBar_Active_Detail topic, final int rows) {
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return topic.replies.size() == rows;
			}
		});
		assertEquals(rows, topic.replies.size());
	}
}
