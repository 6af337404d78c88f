/*
 * Puts a book on the shelf through ShelfBook, opens it in TextReader, taps the page centre to show
 * the menu and opens the settings panel. Each option is switched by clicking the view in the
 * panel's sub-container that carries its tag. Its effect is then checked on ReaderPageView: the
 * page index after taps, swipes and volume keys, the fade during a turn, the requested
 * orientation, and whether the page was invalidated. The page index carries over from step to
 * step, so each step expects the index the previous one left.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.views.CheckSwitchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page turn panel of the menu: the turn effect, the tap areas, swipes instead of taps, the
 * volume keys, turning the screen with the device and the page edge each take effect on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTurnSettingsTest {

	@Test
	public void pageTurnSettingsTakeEffect() throws Exception {
		ShelfBook book = ShelfBook.put("翻页方式", ShelfBook.chapters(1, 200));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;
		// A tap at the middle of the page opens the menu rather than turning.
		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.setting_tv).performClick();
		ReaderPreferencePanel panel = reader.preferencePanel;
		assertTrue(panel.isShown());

		// turn effect "渐隐": a turned page fades in
		option(panel, 12);
		// turn does not wait, so the fade is caught mid-effect; after 500 ms the turn has landed
		// on page 1.
		turn(page, 0.9f, 0.5f);
		assertTrue(page.fade < 1f);
		AppRunner.idle(500);
		assertEquals(1, page.page);

		// tap areas "上下": the bottom third turns forwards, the top third back, the right side not
		option(panel, 2);
		// A tap at 0.9 of the height turns from page 1 to 2, and one at 0.1 turns back to 1.
		ShelfBook.tap(page, 0.5f, 0.9f);
		assertEquals(2, page.page);
		ShelfBook.tap(page, 0.5f, 0.1f);
		assertEquals(1, page.page);

		// "手势翻页": taps on the sides do nothing, a swipe to the left turns forwards
		option(panel, 60);
		ShelfBook.tap(page, 0.5f, 0.9f);
		assertEquals(1, page.page);
		// The swipe runs at mid-height from 0.8 to 0.2 of the width, right to left, and turns
		// forward from page 1 to 2.
		float y = page.getHeight() / 2f;
		ShelfBook.touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * 0.8f, y);
		ShelfBook.touch(page, MotionEvent.ACTION_MOVE, page.getWidth() * 0.2f, y);
		ShelfBook.touch(page, MotionEvent.ACTION_UP, page.getWidth() * 0.2f, y);
		assertEquals(2, page.page);

		// the volume keys turn pages while they are switched on
		ViewGroup lastRow = (ViewGroup) panel.subContainer.getChildAt(panel.subContainer.getChildCount() - 1);
		CheckBox volume = (CheckBox) lastRow.getChildAt(0);
		assertTrue(volume.isChecked());
		volumeKey(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(3, page.page);
		volumeKey(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2, page.page);
		// Once unchecked, volume down leaves the page at 2.
		volume.performClick();
		volumeKey(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(2, page.page);

		// "重力感应": the screen turns with the device
		panel.gravityBox.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, reader.getRequestedOrientation());

		// "书页边缘" off, with the book edge effect on: the page is drawn again, without its edge
		Config.ReaderSec.iPageEdgeOn = true;
		// The page edge switch is the second child of the gravity box's parent.
		CheckSwitchBox edge = (CheckSwitchBox) ((ViewGroup) panel.gravityBox.getParent()).getChildAt(1);
		// Clearing the flag first means that wasInvalidated afterwards shows the click itself
		// redrew the page.
		shadowOf(page).clearWasInvalidated();
		edge.performClick();
		assertFalse(Config.ReaderSec.iPageEdgeEnable);
		assertTrue(shadowOf(page).wasInvalidated());
	}

	private static void volumeKey(TextReader reader, int code) {
		// Down then up, as a real key press sends them.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static void option(ReaderPreferencePanel panel, int tag) {
		panel.subContainer.findViewWithTag(Integer.valueOf(tag)).performClick();
		// Gives the panel and the page time to apply the option before the next touch.
		AppRunner.idle(300);
	}

	// a tap without waiting for the turn effect to end
	private static void turn(ReaderPageView page, float fx, float fy) {
		ShelfBook.touch(page, MotionEvent.ACTION_DOWN, page.getWidth() * fx, page.getHeight() * fy);
		ShelfBook.touch(page, MotionEvent.ACTION_UP, page.getWidth() * fx, page.getHeight() * fy);
	}
}
