/*
 * Stores a hashed passcode and a token type, then starts the splash screen, which starts the
 * password gate. The gate is built from that intent and marked as called by the splash. The back
 * key must finish it with a cancelled result. That result is handed to the splash by hand, and the
 * splash is brought back to the front. The splash must then finish without starting any further
 * screen, so back never gets past the gate.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Back on the password gate never unlocks: the start ends without the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GateBackTest {

	@Test
	public void backOnGateLeaves() {
		// With a stored passcode and this token type, the splash is expected to start the gate.
		Config.PutString("syspref_usertoken_v4", AppUtils.sha1Hex("2580"));
		Config.PutInt("syspref_usertoken_type", 2);
		AppRunner.grantPermissions();
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		// Gives the splash 3000 ms of looper time to start the next screen.
		AppRunner.idle(3000);
		Intent gate = AppRunner.nextStarted();
		// Pauses and stops the splash, as it would be when the gate covers it.
		splash.pause().stop();
		SetPasswordActivity pw = Robolectric.buildActivity(SetPasswordActivity.class, gate).setup().get();
		// started for a result by the start screen
		shadowOf(pw).setCallingActivity(new ComponentName(pw, Splash.class));

		pw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pw.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pw).getResultCode());
		// Robolectric passes no result back on its own, so the gate's result reaches the splash
		// here.
		shadowOf(splash.get()).receiveResult(gate, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
		// Brings the splash back to the front so that it acts on the cancelled result.
		splash.restart().resume();
		AppRunner.idle(3000);
		assertTrue(splash.get().isFinishing());
		// The splash has started nothing after the gate.
		assertNull("nothing past the gate", AppRunner.nextStarted());
	}
}
