/*
 * lockEntry() taps the menu's lock row and follows it to SetPasswordActivity, and setPassword()
 * enters a pin there. The test sets a first password, then reopens the entry to verify a wrong pin
 * and a right one. The right pin starts LockSetting, which is built from that intent. It changes
 * the lock delay and checks it survives a re-read of Config. Then it switches the password lock
 * off, which drops the password, and on again, which asks for a new pin.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu's "软件加锁": with no password it sets one; with one, it asks for it and then opens the
 * lock settings, where the delay before the lock is kept, switching both locks off drops the
 * password and switching one on again asks for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

	static SetPasswordActivity lockEntry() {
		SettingsScreens.row(MenuFragment.getInstance().container, "软件加锁").performClick();
		return AppRunner.follow(SetPasswordActivity.class);
	}

	static void setPassword(SetPasswordActivity password, String pin) {
		// The field acts on each complete pin as soon as it is set, as the verify steps below
		// show, so setting it twice enters the pin and repeats it.
		password.pinEdit.setText(pin);
		password.pinEdit.setText(pin);
		FilemanScreens.confirm();
	}

	@Test
	public void locksAreSwitchedAndKept() throws Exception {
		AppRunner.startMain();
		setPassword(lockEntry(), "1234");
		assertTrue(SetPasswordActivity.hasPassword());

		SetPasswordActivity verify = lockEntry();
		verify.pinEdit.setText("1111");
		// A wrong pin only shows a toast: no screen starts and the verify screen stays.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull("a wrong password opens nothing", AppRunner.nextStarted());
		verify.pinEdit.setText("1234");
		assertTrue(verify.isFinishing());
		Intent next = AppRunner.nextStarted();
		assertEquals(LockSetting.class.getName(), next.getComponent().getClassName());
		// Built from the started intent, so LockSetting sees whatever extras the verify screen
		// passed.
		ActivityController<LockSetting> controller = Robolectric.buildActivity(LockSetting.class, next).setup();
		LockSetting lock = controller.get();
		assertTrue(lock.passwordChoice.isChecked());
		assertFalse(lock.fingerprintChoice.isChecked());
		assertEquals("切换到后台立即加锁", lock.backgroundLockTip.getText().toString());

		lock.backgroundLockList.performClick();
		((ViewGroup) lock.backgroundLockList.getChildAt(1)).getChildAt(2).performClick();
		assertEquals(5, Config.SystemSec.iBackgroundLock);
		assertEquals("切换到后台5分钟后加锁", lock.backgroundLockTip.getText().toString());
		// Pausing and then re-parsing Config reads settings back from storage, so 5 surviving
		// shows it was saved, not just held in memory.
		controller.pause();
		Config.Parse();
		assertEquals(5, Config.SystemSec.iBackgroundLock);
		controller.resume();

		// both locks off: the password goes
		lock.passwordChoice.performClick();
		assertFalse(SetPasswordActivity.hasPassword());
		assertEquals("已关闭密码锁", ShadowToast.getTextOfLatestToast());
		// Bit 0x2 of "syspref_usertoken_type" follows the password lock: 0 after switching it off,
		// 2 after switching it on.
		assertEquals(0, Config.GetInt("syspref_usertoken_type", 0) & 0x2);

		// the first lock switched on with no password asks for one
		lock.passwordChoice.performClick();
		assertEquals(2, Config.GetInt("syspref_usertoken_type", 0) & 0x2);
		setPassword(AppRunner.follow(SetPasswordActivity.class), "5678");
		// The pin is stored as its SHA-1 hex digest under "syspref_usertoken_v4", not as typed.
		assertEquals(AppUtils.sha1Hex("5678"), Config.GetString("syspref_usertoken_v4", ""));
	}
}
