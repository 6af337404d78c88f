package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock settings: switching the password lock on asks for a password, the delay before the
 * lock is kept, switching both locks off drops the password. No screen of the program opens
 * LockSetting, so the test opens it over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

	@Test
	public void locksAreSwitchedAndKept() throws Exception {
		AppRunner.startMain();
		ActivityController<LockSetting> controller = Robolectric.buildActivity(LockSetting.class).setup();
		LockSetting lock = controller.get();
		assertFalse(lock.passwordChoice.isChecked());
		assertFalse(lock.fingerprintChoice.isChecked());
		assertEquals("切换到后台立即加锁", lock.backgroundLockTip.getText().toString());

		// the first lock switched on with no password asks for one
		lock.passwordChoice.performClick();
		assertTrue(lock.passwordChoice.isChecked());
		assertEquals(2, Config.GetInt("syspref_usertoken_type", 0) & 0x2);
		SetPasswordActivity password = AppRunner.follow(SetPasswordActivity.class);
		password.pinEdit.setText("1234");
		password.pinEdit.setText("1234");
		FilemanScreens.confirm();
		assertTrue(SetPasswordActivity.hasPassword());

		lock.backgroundLockList.performClick();
		((ViewGroup) lock.backgroundLockList.getChildAt(1)).getChildAt(2).performClick();
		assertEquals(5, Config.SystemSec.iBackgroundLock);
		assertEquals("切换到后台5分钟后加锁", lock.backgroundLockTip.getText().toString());
		controller.pause();
		Config.Parse();
		assertEquals(5, Config.SystemSec.iBackgroundLock);
		controller.resume();

		// both locks off: the password goes
		lock.passwordChoice.performClick();
		assertFalse(SetPasswordActivity.hasPassword());
		assertEquals("已关闭密码锁", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Config.GetInt("syspref_usertoken_type", 0) & 0x2);
	}
}
