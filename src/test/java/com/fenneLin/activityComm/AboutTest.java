/*
 * Opens settings as a user would and checks that no download service was started on the way. It
 * then taps the about entry and reads the version line from the about screen.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings' about entry opens the about screen with the program's version; the start's update
 * check finds the server's version is this one and downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void aboutShowsTheVersion() throws Exception {
		SystemSetting settings = SettingsScreens.openSettings();
		// Every service started since launch is checked, so any update download during start fails
		// the test.
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			assertNotEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		settings.findViewById(R.id.about).performClick();
		AboutiBook about = AppRunner.follow(AboutiBook.class);
		// The text is the version label exactly as the about screen formats it.
		assertEquals("版本 V1.0 (1)", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
	}
}
