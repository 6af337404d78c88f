/*
 * Opens a book from the shelf, then drives the reader's menu: the page colour dialog, the night
 * switch, the brightness panel and auto read. Each change is read back from the page view,
 * Config.ReaderSec, the window's brightness or the activity's preferences file. The steps run in
 * order, because night mode changes which colour and brightness values the later steps change.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.views.CheckSwitchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings of the reader's menu: page colour, night mode, brightness (or the system's) and auto read. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

	@Test
	public void menuSettingsTakeEffect() throws Exception {
		ShelfBook book = ShelfBook.put("菜单", ShelfBook.chapters(1, 200));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;

		// page colour "护眼绿"
		ShelfBook.menuItem(reader, 5);
		// The dialog's item 2 sets a green background and a dark text colour on the page at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(0xFFCCE8CF, page.bgColor);
		assertEquals(0xFF2B3A2B, page.textPaint.getColor());

		// night mode: night colours, kept in the settings file
		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.night_tv).performClick();
		assertTrue(Config.ReaderSec.iNightmode);
		assertEquals(Config.ReaderSec.iNightBgColor, page.bgColor);
		assertEquals(Config.ReaderSec.iNightTextColor, page.textPaint.getColor());
		// Night mode is also written to the "reader_nightmode" preference, not only held in
		// Config.
		assertTrue(reader.getSharedPreferences("com.fenneLin.activity_preferences", Context.MODE_PRIVATE)
				.getBoolean("reader_nightmode", false));
		// a page colour picked at night ("深灰") is the night one; the day one stays
		ShelfBook.menuItem(reader, 5);
		// At night, item 4 changes only the night background. The day background keeps the green
		// picked before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertTrue(Config.ReaderSec.iNightmode);
		assertEquals(0xFF3A3A3A, page.bgColor);
		assertEquals(0xFF3A3A3A, Config.ReaderSec.iNightBgColor);
		assertEquals(0xFFCCE8CF, Config.ReaderSec.iDayBgColor);

		// brightness: it follows the system's at first; switched off, the window takes the level
		// set, a step up brightens it (the level is the night one); switched on, the system's again
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
		reader.findViewById(R.id.brightness_tv).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) panel.findViewById(R.id.brightness_sb);
		CheckSwitchBox system = (CheckSwitchBox) panel.findViewById(R.id.auto_brightness_box);
		assertTrue(system.isChecked());
		assertFalse(bar.isEnabled());
		system.performClick();
		assertFalse(Config.ReaderSec.iAutoBrightness);
		assertTrue(bar.isEnabled());
		int level = bar.getProgress();
		// The window takes the bar's level over 255. For example, a level of 128 gives about
		// 0.502.
		assertEquals(level / 255f, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
		panel.findViewById(R.id.brightness_up_iv).performClick();
		// One step up adds 1 to iNightBrightness, because night mode is on.
		assertEquals(level + 1, Config.ReaderSec.iNightBrightness);
		assertEquals((level + 1) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
		system.performClick();
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
		// Dismissing the panel with the system switch on leaves "reader_autobrightness" saved as
		// true.
		panel.dismiss();
		assertTrue(reader.getSharedPreferences("com.fenneLin.activity_preferences", Context.MODE_PRIVATE)
				.getBoolean("reader_autobrightness", false));
		// and so in night mode
		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.night_tv).performClick();
		// Two clicks turn night mode off and on again, and the brightness still follows the
		// system.
		reader.findViewById(R.id.night_tv).performClick();
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);

		// auto read turning pages after a delay: the page turns by itself until auto read stops
		ShelfBook.menuItem(reader, 10);
		panel = ShadowDialog.getLatestDialog();
		panel.findViewById(R.id.autoread_type2_tv).performClick();
		assertEquals(2, Config.ReaderSec.iAutoReadType);
		// The speed is in seconds per page, since the waits below multiply it by 1000.
		int delay = com.fenneLin.views.BookCheck.getAutoReadSpeed();
		panel.dismiss();
		assertTrue(page.isAutoReading());
		// The first turn comes one delay after the panel closes, so a delay of 5 waits 5100 ms for
		// page 1, then 5000 ms more for page 2.
		AppRunner.idle(delay * 1000L + 100);
		assertEquals(1, page.page);
		AppRunner.idle(delay * 1000L);
		assertEquals(2, page.page);
		reader.onBackPressed();
		assertFalse(page.isAutoReading());
		// After Back stops auto read, two more delays pass with the page still at 2.
		AppRunner.idle(delay * 2000L);
		assertEquals(2, page.page);
	}
}
