package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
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
 * when turning and the rest reminder take effect in the open reader.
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
		int secondStart = page.layout.pageStart(1);

		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.setting_tv).performClick();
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
		rest.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int minutes = Config.ReaderSec.iReadRestTime;
		assertTrue(minutes > 0);
		assertEquals(minutes + "分钟", setting.readRestSummary.getText().toString());
		setting.findViewById(R.id.toolbar_left_btn).performClick();
		assertTrue(setting.isFinishing());
		book.screen.restart().resume();
		AppRunner.idle(500);
		PageLayout layout = page.layout;
		int first = layout.pageFirstLine[1];
		assertEquals(layout.lineStart[first - 1], layout.lineStart[first]);
		assertEquals(secondStart, layout.pageStart(1));
		ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, page.page);
		assertEquals(secondStart, page.getOffset());

		String reminder = "您已连续阅读" + minutes + "分钟，休息一下吧";
		AppRunner.idle(minutes * 60000L);
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());
	}

	private static boolean fullScreen(TextReader reader) {
		return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
