/*
 * Starts the app through the splash into the main activity, then stores a password with lock type
 * 2 and a background lock of one minute. It sends the app away with a home-key broadcast and a
 * pause and stop, lets looper time pass, and brings it back. Away 59 seconds nothing is started;
 * away 60 the password screen is started with 0 in default_intent_key. Once the lock type is
 * cleared, nothing is started even after 61 seconds.
 */
package com.fenneLin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fenneLin.AppRunner;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.theme.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The background lock (MyApplication.onVisibilityChanged): back from the home screen, the password
 * gate shows once the app was away at least the set minutes, and not before.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that their clock (System.currentTimeMillis) is the looper's
@Config(instrumentedPackages = { "com.fenneLin.application.MyApplication",
		"com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver" })
public class BackgroundLockTest {

	// The home-key broadcast goes out before the pause and stop, as on a real press; the idle then
	// advances the looper clock that the instrumented classes read as the time away.
	private static void awayFor(ActivityController<MainSlidingActivity> main, long ms) {
		MyApplication.getInstance().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		main.pause().stop();
		AppRunner.idle(ms);
		main.restart().resume();
		AppRunner.idle(100);
	}

	@Test
	public void gateAfterTheSetMinutes() {
		AppRunner.grantPermissions();
		Robolectric.buildActivity(Splash.class).setup();
		// Three seconds lets the splash hand over to the main activity, whose start intent
		// nextStarted then gives.
		AppRunner.idle(3000);
		ActivityController<MainSlidingActivity> main = Robolectric.buildActivity(MainSlidingActivity.class,
				AppRunner.nextStarted()).setup();
		AppRunner.idle(500);
		// No start is pending once the main activity is up, so a later start can only come from a
		// return.
		assertNull(AppRunner.nextStarted());
		com.fenneLin.config.Config.PutString("syspref_usertoken_v4", AppUtils.sha1Hex("2580"));
		com.fenneLin.config.Config.PutInt("syspref_usertoken_type", 2);
		// One minute, so 60 s away is the least that shows the gate and 59 s is just short of it.
		com.fenneLin.config.Config.SystemSec.iBackgroundLock = 1;

		awayFor(main, 59 * 1000);
		assertNull("away 59 s: no gate", AppRunner.nextStarted());

		awayFor(main, 60 * 1000);
		Intent gate = AppRunner.nextStarted();
		assertEquals(SetPasswordActivity.class.getName(), gate.getComponent().getClassName());
		assertEquals(0, gate.getIntExtra("default_intent_key", -1));

		// the lock switched off (type bit 0x2 clear): no gate however long away
		com.fenneLin.config.Config.PutInt("syspref_usertoken_type", 0);
		// 61 s is past the minute, so only the cleared type can keep the gate from showing.
		awayFor(main, 61 * 1000);
		assertNull(AppRunner.nextStarted());
	}
}
