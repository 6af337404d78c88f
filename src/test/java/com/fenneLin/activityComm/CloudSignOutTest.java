/*
 * Signs in twice: first to the account, through the menu portrait and the login screen; then to
 * the cloud disk, by opening the cloud books and waiting for the storage line. A second tap on the
 * portrait opens a dialog whose perstodefault_tv button signs out. The test then checks that both
 * the cloud helper and InforSyn report signed out, that the cloud user name is empty and that the
 * menu's name shows the anonymous label.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		// The first tap, made while signed out, starts the login activity that follow picks up.
		WebMenu.signIn(AppRunner.follow(CommonLogin.class), "小明");
		assertTrue(InforSyn.getInstance().isLogin(main));
		final Activity_BaiduYunSearch cloud = CloudScreens.openCloudBooks();
		final TextView storage = (TextView) cloud.findViewById(R.id.storage_info);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return storage.getText().length() > 0;
			}
		});
		// An empty storage line would mean the cloud sign-in had not finished, so the wait above
		// comes before this check.
		assertTrue(FileSynHelper.getInstance().isLogin(main));

		menu.getView().findViewById(R.id.UserIconImV).performClick();
		// The same portrait, tapped while signed in, is followed here by a dialog, and its
		// perstodefault_tv button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.perstodefault_tv).performClick();
		// Half a second of main-looper time for the sign-out to settle before the checks.
		AppRunner.idle(500);
		assertFalse(FileSynHelper.getInstance().isLogin(main));
		assertEquals("", FileSynHelper.getInstance().getBaiduUserName());
		assertFalse(InforSyn.getInstance().isLogin(main));
		assertEquals("匿名用户", ((TextView) menu.getView().findViewById(R.id.UserNameTV)).getText().toString());
	}
}
