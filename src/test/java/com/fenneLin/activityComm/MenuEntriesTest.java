/*
 * Starts AppRunner's local server so the menu gets the server's rows and web addresses, then opens
 * the shelf's personal menu. Each tap is checked with expect(), which returns the next started
 * intent so its extras can be checked. Fixed rows, head icons and server rows are tapped in turn.
 * The day/night hours dialog and the book vane's loading are checked in place.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.PersonalCenterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Every entry of the personal menu: the fixed rows, the icons of its head and the rows the book
 * server puts in the menu, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuEntriesTest {

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		String base = AppRunner.startServer().getBaseUrl();
		AppRunner.startMain();
		MenuFragment menu = MenuFragment.getInstance();
		assertNotNull(menu);
		View root = menu.getView();

		SettingsScreens.row(menu.container, "软件加锁").performClick();
		expect(SetPasswordActivity.class);
		SettingsScreens.row(menu.container, "联系客服").performClick();
		// The detail screen receives the long extra under "default_intent_key".
		assertEquals(144541L, expect(Activity_ShuBar_Active_Detail.class).getLongExtra("default_intent_key", 0));

		// the number dialog of the day/night switch keeps the hours it is closed with
		SettingsScreens.row(menu.container, "智能切换白天模式").performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		((EditText) hours.findViewById(R.id.start_et)).setText("8");
		((EditText) hours.findViewById(R.id.end_et)).setText("20");
		// Dismissing the dialog stores the hours: start under "07:00" and end under "21:00". The
		// row's summary then shows them.
		hours.dismiss();
		AppRunner.idle(100);
		assertEquals(8, Config.GetInt("07:00", 7));
		assertEquals(20, Config.GetInt("21:00", 21));
		assertEquals("8:00 -- 20:00", ((PersonalCenterItem) SettingsScreens.row(menu.container, "智能切换白天模式")).data.get("summary"));

		root.findViewById(R.id.yueli_iv).performClick();
		expect(ReaderSetting.class);
		root.findViewById(R.id.day_night_iv).performClick();
		// The switch needs a short idle before night mode reads as on.
		AppRunner.idle(500);
		assertTrue(SkinManager.getInstance().isNightMode());
		menu.userIcon.performClick();
		expect(CommonLogin.class);
		root.findViewById(R.id.UserIdLayout).performClick();
		// The sign-in screens opened from the head carry their own int extra under
		// "default_intent_key", checked where it is asserted.
		assertEquals(104, expect(CommonLogin.class).getIntExtra("default_intent_key", 0));
		root.findViewById(R.id.book_voucher_bg).performClick();
		expect(CommonLogin.class);

		// the server's rows; the book vane shows the books of its list
		Class<?>[] screens = { MyReadBooks.class, MyBookRemark.class, MyDynamicActivity.class, ReadH5WebView.class,
				ShoppingMallWebView.class, WebHelp.class, SystemSetting.class };
		String[] rows = { "阅读记录", "我的笔记", "我的空间", "阅读赚金币", "积分商城", "使用帮助", "设置" };
		// rows[i] must open screens[i], so both arrays keep the same length and order.
		for (int i = 0; i < rows.length; i++) {
			WebMenu.tap(menu, rows[i]);
			expect(screens[i]);
		}
		WebMenu.tap(menu, "任务中心");
		// Both web pages are opened at addresses built from the local server's base URL.
		assertEquals(base + "/h5/tasks.html", expect(SurveyWebView.class).getStringExtra("url"));
		WebMenu.tap(menu, "问卷调查");
		assertEquals(base + "/h5/survey.html", expect(SurveyWebView.class).getStringExtra("url"));
		WebMenu.tap(menu, "书城风向标");
		// BookVane is built from the started intent and loads its list from the server. Its empty
		// view going GONE shows the load finished.
		BookVane vane = Robolectric.buildActivity(BookVane.class, expect(BookVane.class)).setup().get();
		final View loading = vane.findViewById(R.id.netrequest_emptyview);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return loading.getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, loading.getVisibility());

		// the server's reading reward is on: the coins ask for sign-in first
		root.findViewById(R.id.gold_coin_bg).performClick();
		assertEquals(108, expect(CommonLogin.class).getIntExtra("default_intent_key", 0));
	}

	/**
	 * Idles first so the click's start is recorded, then fails with the screen's simple name if
	 * nothing started or another class started.
	 */
	static Intent expect(Class<?> screen) {
		AppRunner.idle(100);
		Intent next = AppRunner.nextStarted();
		assertNotNull("nothing started for " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
