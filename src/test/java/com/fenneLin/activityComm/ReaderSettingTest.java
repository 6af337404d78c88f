/*
 * Opens the settings screen from the open reader's panel, flips each switch and slider, then
 * returns to the reader and checks the window flags, orientation, page layout, edge drawing and
 * the timed reminder and exit. The reader is paused and stopped while the settings screen is in
 * front, and restarted after it closes. Settings that apply on return are therefore checked only
 * after the restart. Two helpers read state the reader shows: one counts edge strokes by
 * intercepting drawing, and one tests the full-screen window flag.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader's settings screen (the page turn panel's "更多设置"): full screen, keeping a line
 * when turning, the rest reminder, the idle exit, turning the screen (with the device or as set)
 * and the book's edge take effect in the open reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingTest {

	@Test
	public void settingsTakeEffectInTheReader() throws Exception {
		ShelfBook book = ShelfBook.put("设置", ShelfBook.chapters(1, 120));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;
		assertTrue(fullScreen(reader));
		// The second page's start offset is taken before keeping a line is turned on, and must
		// come out the same afterwards.
		int secondStart = page.layout.pageStart(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, reader.getRequestedOrientation());
		assertEquals(0, edgeLines(page));

		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.setting_tv).performClick();
		// The panel's entry tagged 50 leads to the settings screen, as the follow below shows.
		reader.preferencePanel.subContainer.findViewWithTag(Integer.valueOf(50)).performClick();
		AppRunner.idle(500);
		book.screen.pause().stop();
		ReaderSetting setting = AppRunner.follow(ReaderSetting.class);

		// "全屏阅读" off: the reader's window shows the status bar
		assertTrue(setting.switchScreenSwitch.isChecked());
		setting.switchScreenSwitch.performClick();
		assertFalse(Config.ReaderSec.iFullScreen);
		assertFalse(fullScreen(reader));

		// "翻页保留一行" on: back in the reader, a page starts with the last line of the page before
		assertFalse(Config.ReaderSec.iReserveLine);
		setting.keepLineSwitch.performClick();
		assertTrue(Config.ReaderSec.iReserveLine);
		// "阅读休息提醒": a step of its slider sets the minutes of reading before a reminder
		setting.readRestView.performClick();
		SeekBar rest = (SeekBar) ((ViewGroup) setting.readRestView.findViewById(R.id.toolbar)).getChildAt(0);
		// A right key press moves the slider one step. The test then reads whatever minutes that
		// step stored rather than a fixed value.
		rest.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int minutes = Config.ReaderSec.iReadRestTime;
		assertTrue(minutes > 0);
		assertEquals(minutes + "分钟", setting.readRestSummary.getText().toString());
		// "阅读空闲退出": minutes without a touch before the reader closes
		setting.readQuitView.performClick();
		SeekBar quit = (SeekBar) ((ViewGroup) setting.readQuitView.findViewById(R.id.toolbar)).getChildAt(0);
		quit.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int idle = Config.ReaderSec.iIdleExitMode;
		// The idle limit must be shorter than the reminder time, so the reading loop below would
		// close the reader if its touches did nothing.
		assertTrue(idle > 0 && idle < minutes);
		// "自动转屏": the open reader turns with the device (whatever the page turn panel showed)
		setting.placeOnFileSwitch.performClick();
		assertTrue(Config.ReaderSec.iGravity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, reader.getRequestedOrientation());
		setting.placeOnFileSwitch.performClick();
		assertFalse(Config.ReaderSec.iGravity);
		// "手动转屏方向" landscape
		setting.switchScreenLayout.performClick();
		((ViewGroup) setting.switchScreenLayout.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Config.ReaderSec.iRotationOrientation);
		// "书边效果" on
		setting.bookEdgeSwitch.performClick();
		assertTrue(Config.ReaderSec.iPageEdgeOn);
		setting.findViewById(R.id.toolbar_left_btn).performClick();
		assertTrue(setting.isFinishing());
		book.screen.restart().resume();
		AppRunner.idle(500);
		PageLayout layout = page.layout;
		int first = layout.pageFirstLine[1];
		// The kept line shows up as two entries with the same start: the second page's first line
		// begins where the line before it begins. The page itself still starts at the offset
		// recorded earlier.
		assertEquals(layout.lineStart[first - 1], layout.lineStart[first]);
		assertEquals(secondStart, layout.pageStart(1));
		ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, page.page);
		assertEquals(secondStart, page.getOffset());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertEquals(3, edgeLines(page));

		// reading on, a touch every minute: the reminder comes, the reader stays open
		String reminder = "您已连续阅读" + minutes + "分钟，休息一下吧";
		// Each minute ends in a touch, so reading time adds up toward the reminder while the idle
		// limit is never reached.
		for (int i = 0; i < minutes; i++) {
			AppRunner.idle(60000L);
			touch(reader);
		}
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());
		assertFalse(reader.isFinishing());
		// no touch for the idle minutes: the reader closes
		AppRunner.idle((idle - 1) * 60000L);
		assertFalse(reader.isFinishing());
		AppRunner.idle(61000L);
		assertTrue(reader.isFinishing());
	}

	/** A finger put on the screen and taken off again, without a tap. */
	private static void touch(TextReader reader) {
		// One event object serves both steps: it is sent as a down, then turned into a cancel, so
		// the reader sees a touch but no tap. recycle returns the event to the pool.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		reader.dispatchTouchEvent(down);
		down.setAction(MotionEvent.ACTION_CANCEL);
		reader.dispatchTouchEvent(down);
		down.recycle();
	}

	/** The lines the page draws along its right edge (the book's edge), as drawn on a canvas. */
	private static int edgeLines(ReaderPageView page) {
		final int w = page.getWidth(), h = page.getHeight();
		// A stroke counts as an edge line only when it starts within 6 dp of the right side; at
		// density 1.5 and width 480 that is x >= 471.
		final float edge = w - 6 * page.getResources().getDisplayMetrics().density;
		final int[] lines = {0};
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				// The override never calls super, so nothing is painted. A stroke counts only if
				// it also spans the page from top to bottom.
				if (left >= edge && top == 0 && bottom == h)
					lines[0]++;
			}
		};
		page.draw(canvas);
		return lines[0];
	}

	private static boolean fullScreen(TextReader reader) {
		return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
