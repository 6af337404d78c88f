/*
 * Signs in through the web login page that the menu portrait opens, and checks that both the app
 * and the server know the user. Before, InforSyn reports no login and the name reads 匿名用户. After
 * WebMenu.signIn the user id is positive, the login screen finishes with RESULT_OK, and the menu
 * shows 小明. The reader then opens book 1001 online and moves on two chapters. There the paid third
 * chapter must show the purchase panel without starting another screen.
 */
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

/**
 * Signing in from the menu's portrait on the server's sign-in page makes the user the signed-in
 * one, on the server too: a paid chapter then asks for payment, no more for sign-in.
 */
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
		assertEquals(server.getBaseUrl() + "/user/login.html?scope=all", WebMenu.loadedUrl(login.webView));
		WebMenu.signIn(login, "小明");
		assertTrue(InforSyn.getInstance().isLogin(main));
		assertTrue(InforSyn.getInstance().getUser().getUserId() > 0);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("小明", name.getText().toString());

		// 山海行记's third chapter is paid: the server knows the user and offers it for purchase
		StoreDetail.tapStoreBook(1001);
		Ydx_BsBookDetail_v2 detail = StoreDetail.waitLoaded(AppRunner.follow(Ydx_BsBookDetail_v2.class));
		StoreDetail.tap(detail, R.id.readonline_btn);
		final TextReader reader = ShelfBook.waitOpen(StoreDetail.started(TextReader.class));
		reader.findViewById(R.id.next_chapter_tv).performClick();
		// The second next-chapter tap is made only once the first has loaded 第二章, so it lands on
		// the paid chapter.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return "第二章 残图".equals(reader.pageView.chapterTitle);
			}
		});
		reader.findViewById(R.id.next_chapter_tv).performClick();
		StoreDetail.purchasePanel();
		// No started intent means the paid chapter did not send the user to sign in again.
		assertEquals(null, AppRunner.nextStarted());
	}
}
