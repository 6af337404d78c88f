/*
 * Drives the app's start through its password gate under Robolectric. The test stores a SHA-1 hex
 * of the lock code and a lock type in Config, starts Splash, and expects SetPasswordActivity to be
 * the next activity started. The gate is built from the very intent Splash started, so the result
 * it sets can be handed back to Splash through receiveResult. A wrong code typed digit by digit
 * must clear the field and leave the gate open. The stored code must finish the gate with
 * RESULT_OK, after which restarting Splash leads on to MainSlidingActivity.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** With a lock set, the start stops at the password gate: a wrong password is refused, the right one goes on. */
@RunWith(RobolectricTestRunner.class)
public class PasswordGateTest {

	/**
	 * Appends one character at a time, so a watcher on the field sees each digit as its own edit,
	 * as typing would cause; setText would deliver the whole code in one change.
	 */
	private static void type(EditText edit, String digits) {
		for (int i = 0; i < digits.length(); i++)
			edit.append(digits.substring(i, i + 1));
	}

	@Test
	public void gateAsksRefusesAndLetsOn() {
		// Only the hex SHA-1 of the code is stored, and the typed "2580" is accepted below, so the
		// gate matches typed input against this hashed form.
		Config.PutString("syspref_usertoken_v4", AppUtils.sha1Hex("2580"));
		Config.PutInt("syspref_usertoken_type", 2);
		AppRunner.grantPermissions();
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		// Lets the splash's delayed work run for three seconds of looper time before the started
		// intent is taken.
		AppRunner.idle(3000);
		Intent gate = AppRunner.nextStarted();
		assertEquals(SetPasswordActivity.class.getName(), gate.getComponent().getClassName());
		// Splash is paused and stopped as it would be when covered by the gate, so restart() later
		// brings it back the way a returning activity comes back.
		splash.pause().stop();
		SetPasswordActivity pw = Robolectric.buildActivity(SetPasswordActivity.class, gate).setup().get();
		AppRunner.idle(3000);
		// Nothing is started after the gate has idled, so the gate does not pass on by itself.
		assertNull("nothing starts past the gate", AppRunner.nextStarted());

		EditText pin = (EditText) pw.findViewById(R.id.password_et);
		type(pin, "1234");
		assertFalse(pw.isFinishing());
		// After four wrong digits the field is emptied, so the next code starts from an empty
		// field.
		assertEquals("", pin.getText().toString());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		AppRunner.idle(3000);
		assertNull(AppRunner.nextStarted());

		type(pin, "2580");
		assertTrue(pw.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
		// The gate's result code and intent are delivered to Splash by hand, keyed by the same
		// gate intent Splash started.
		shadowOf(splash.get()).receiveResult(gate, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
		splash.restart().resume();
		AppRunner.idle(3000);
		AppRunner.follow(MainSlidingActivity.class);
		assertTrue(splash.get().isFinishing());
	}
}
