/*
 * Opens 我的空间 from the web menu while signed out and checks that the screen starts CommonLogin
 * before listing anything. The login activity is then built from that intent and its web view
 * client is handed the sign-in callback address. The result the login sets is passed back to the
 * space screen by hand. The first fragment's empty view must then settle in its empty state with
 * no rows.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的空间 signed out asks for sign-in first, then lists the user's own posts (none), not everybody's. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceSignInTest {

	@Test
	public void signedOutAsksForSignInThenListsOwnPosts() throws Exception {
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		WebMenu.tap(WebMenu.openMenu(main), "我的空间");
		MyDynamicActivity space = AppRunner.follow(MyDynamicActivity.class);
		Intent signIn = AppRunner.nextStarted();
		assertEquals(CommonLogin.class.getName(), signIn.getComponent().getClassName());
		final PullToRefreshListView list = (PullToRefreshListView) space.fragments.get(0).getView().findViewById(R.id.listView);
		// Nothing is listed before sign-in.
		assertEquals(0, list.getInnerAdapter().getCount());

		CommonLogin login = Robolectric.buildActivity(CommonLogin.class, signIn).setup().get();
		// The callback address carries a user id and nickname as query parameters; the client must
		// take it over rather than load it.
		assertTrue(shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
				"http://sso.novelhub.example/post_signin?provider=phone&userid=7&nickname=x"));
		// Gives the login time to set its result before it is read.
		AppRunner.idle(2500);
		// Robolectric does not deliver a started activity's result by itself, so the login's
		// result code and intent are copied into the space screen.
		shadowOf(space).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		final NetRequestEmptyView empty = (NetRequestEmptyView) space.fragments.get(0).getView()
				.findViewById(R.id.netrequest_emptyview);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return empty.getState() == NetRequestEmptyView.STATE_EMPTY;
			}
		});
		assertEquals(NetRequestEmptyView.STATE_EMPTY, empty.getState());
		assertEquals(0, list.getInnerAdapter().getCount());
	}
}
