package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' about entry opens the about screen with the program's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void aboutShowsTheVersion() throws Exception {
		SystemSetting settings = SettingsScreens.openSettings();
		settings.findViewById(R.id.about).performClick();
		AboutiBook about = AppRunner.follow(AboutiBook.class);
		assertEquals("版本 " + MyApplication.versionName + " (" + MyApplication.versionCode + ")",
				((TextView) about.findViewById(R.id.version_tv)).getText().toString());
	}
}
