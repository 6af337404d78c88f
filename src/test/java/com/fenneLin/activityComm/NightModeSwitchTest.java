/*
 * Starts the main screen with storage mounted, reads the day and night text colours from
 * resources, and taps the side menu's day / night key twice. After each tap it checks three
 * things: Config.ReaderSec.iNightmode, the current colour of the user name text, and, after the
 * first tap, the skin type kept in the settings.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.views.AutoNightTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day / night switch of the side menu: night-aware texts take their night colour, the
 * choice is kept in the settings, and a second tap brings the day colour back.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeSwitchTest {

	@Test
	public void switchRecoloursTheMenuTexts() {
		AppRunner.mountStorage();
		MainSlidingActivity main = AppRunner.startMain();
		Resources res = main.getResources();
		int day = res.getColor(R.color.lightbg_textcolor);
		int night = res.getColor(R.color.lightbg_textcolor_night);
		TextView userName = (TextView) main.findViewById(R.id.UserNameTV);
		// Only night-aware views change colour, so the test first checks that this one is one.
		assertTrue(userName instanceof AutoNightTextView);
		assertEquals(day, userName.getCurrentTextColor());

		// the side menu opened, its day / night key tapped
		main.toggleMenu();
		// The menu is opened and given time to show before its key is tapped.
		AppRunner.idle(500);
		main.findViewById(R.id.day_night_iv).performClick();
		AppRunner.idle(500);
		assertTrue(Config.ReaderSec.iNightmode);
		assertEquals(night, userName.getCurrentTextColor());
		assertEquals("kept for the next start", "夜间模式", Config.GetString("syspref_skin_type", ""));

		main.findViewById(R.id.day_night_iv).performClick();
		AppRunner.idle(500);
		// The second tap restores both the flag and the day colour.
		assertEquals(false, Config.ReaderSec.iNightmode);
		assertEquals(day, userName.getCurrentTextColor());
	}
}
