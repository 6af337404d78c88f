/*
 * Shares a store book from its detail screen through the share menu dialog, first to a WeChat
 * friend and then to Weibo. The WeChat share is captured by ShareApps and checked for its title,
 * its introduction, the server's share link and the cover. The Weibo entry instead starts
 * WBShareActivity, whose desc extra must begin with the title followed by the introduction.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.outside.ShareApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A book's detail shares the book to a WeChat friend (the share link the server gives, and its cover)
 * and to Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBookOutTest {

	@Test
	public void detailSharesTheBookToWeChat() throws Exception {
		AppRunner.onWifi();
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		StoreDetail.tap(detail, R.id.addtobooklist_btn);
		GridView menu = (GridView) ((SlideDialog) ShadowDialog.getLatestDialog()).getContentView();
		// the third entry: a WeChat friend
		menu.performItemClick(null, 2, 2);
		// The share arrives later, so the test idles until ShareApps has received one, then
		// expects exactly one.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return !ShareApps.getReceived().isEmpty();
			}
		});
		List<ShareApps.Share> shared = ShareApps.getReceived();
		assertEquals(1, shared.size());
		ShareApps.Share share = shared.get(0);
		assertEquals(ShareApps.WECHAT_FRIEND, share.target);
		assertEquals("山海行记(9200位书友正在阅读)", share.title);
		assertTrue(share.text, share.text.startsWith("少年陆远离开青石村"));
		assertTrue(share.url, share.url.startsWith(StoreDetail.server.getBaseUrl() + "/share/book.html?id=1001"));
		assertEquals("the cover the server gave", "60x80", share.image);

		// the first entry, Weibo: the title once, then the introduction
		StoreDetail.tap(detail, R.id.addtobooklist_btn);
		((GridView) ((SlideDialog) ShadowDialog.getLatestDialog()).getContentView()).performItemClick(null, 0, 0);
		// Weibo goes through an activity rather than ShareApps, so the started intent is what gets
		// checked.
		Intent weibo = StoreDetail.startedIntent();
		assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertTrue(weibo.getStringExtra("desc"), weibo.getStringExtra("desc").startsWith("山海行记(9200位书友正在阅读)--少年陆远"));
	}
}
