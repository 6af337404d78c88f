package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;
import com.fenneLin.syn.InforSyn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in from the menu's portrait through the sign-in page makes the user the signed-in one. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInChangesTheUser() throws Exception {
		BookServer server = AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		MenuFragment menu = WebMenu.openMenu(main);
		TextView name = (TextView) menu.getView().findViewById(R.id.UserNameTV);
		assertFalse(InforSyn.getInstance().isLogin(main));
		assertEquals("匿名用户", name.getText().toString());

		menu.getView().findViewById(R.id.UserIconImV).performClick();
		CommonLogin login = AppRunner.follow(CommonLogin.class);
		String url = WebMenu.loadedUrl(login.webView);
		assertEquals(server.getBaseUrl() + "/user/login.html?scope=all", url);
		WebMenu.load(login.webView, url);

		// the page, once the user signed in on it, goes to the sign-in result address
		assertTrue(shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
				"http://sso.novelhub.example/post_signin?provider=phone&userid=7&nickname=%E5%B0%8F%E6%98%8E"));
		AppRunner.idle(2500);
		assertTrue(InforSyn.getInstance().isLogin(main));
		assertEquals(7L, InforSyn.getInstance().getUser().getUserId());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("小明", name.getText().toString());
	}
}
