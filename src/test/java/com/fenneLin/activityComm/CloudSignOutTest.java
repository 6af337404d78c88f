package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.syn.InforSyn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the menu's portrait leaves the account and the cloud disk. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignOutTest {

	@Test
	public void signOutLeavesTheCloudDisk() throws Exception {
		CloudScreens.startDisk();
		AppRunner.startServer();
		AppRunner.mountStorage();
		MainSlidingActivity main = AppRunner.startMain();

		// signed in to the account (its web page) and to the cloud disk (the cloud books)
		MenuFragment menu = WebMenu.openMenu(main);
		menu.getView().findViewById(R.id.UserIconImV).performClick();
		CommonLogin login = AppRunner.follow(CommonLogin.class);
		WebMenu.load(login.webView, WebMenu.loadedUrl(login.webView));
		shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
				"http://sso.novelhub.example/post_signin?provider=phone&userid=7&nickname=%E5%B0%8F%E6%98%8E");
		AppRunner.idle(2500);
		assertTrue(InforSyn.getInstance().isLogin(main));
		final Activity_BaiduYunSearch cloud = CloudScreens.openCloudBooks();
		final TextView storage = (TextView) cloud.findViewById(R.id.storage_info);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return storage.getText().length() > 0;
			}
		});
		assertTrue(FileSynHelper.getInstance().isLogin(main));

		menu.getView().findViewById(R.id.UserIconImV).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.perstodefault_tv).performClick();
		AppRunner.idle(500);
		assertFalse(FileSynHelper.getInstance().isLogin(main));
		assertEquals("", FileSynHelper.getInstance().getBaiduUserName());
		assertFalse(InforSyn.getInstance().isLogin(main));
		assertEquals("匿名用户", ((TextView) menu.getView().findViewById(R.id.UserNameTV)).getText().toString());
	}
}
