/*
 * Drives the reader's progress bar through its change listener and through the typed-percentage
 * dialog, then checks which chapter the reader lands in. The hint box must stay hidden until a
 * drag starts and hide again once the drag ends.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The progress bar of the reader's menu follows the page without covering it; moving it shows
 * the place in a box and jumps there; a typed percentage jumps there too.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderProgressTest {

	@Test
	public void barAndTypedPercentageJump() throws Exception {
		ShelfBook book = ShelfBook.put("进度", ShelfBook.chapters(4, 40));
		AppRunner.startMain();
		TextReader reader = book.tap();
		assertEquals(View.GONE, reader.progressHint.getVisibility());
		// Neither a tap near the right edge nor one in the middle shows the hint; only tracking
		// the bar does.
		ShelfBook.tap(reader.pageView, 0.9f, 0.5f);
		assertEquals(View.GONE, reader.progressHint.getVisibility());
		ShelfBook.tap(reader.pageView, 0.5f, 0.5f);
		assertEquals(View.GONE, reader.progressHint.getVisibility());

		SeekBar bar = reader.progressBar;
		SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
		finger.onStartTrackingTouch(bar);
		// The hint reads 6000 as 60.00%, so the bar counts hundredths of a percent. 60% of four
		// chapters is 2.4, which lands in chapter index 2.
		bar.setProgress(6000);
		assertEquals(View.VISIBLE, reader.progressHint.getVisibility());
		assertEquals("60.00%", reader.progressHint.getText().toString());
		finger.onStopTrackingTouch(bar);
		AppRunner.idle(500);
		assertEquals(2, reader.chapterIndex);
		assertEquals(View.GONE, reader.progressHint.getVisibility());

		reader.findViewById(R.id.progress_input_tv).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_entry)).setText("30");
		FilemanScreens.confirm();
		AppRunner.idle(500);
		// 30% of four chapters is 1.2, so the reader lands in chapter index 1; its title counts
		// chapters from one.
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章 题2", reader.pageView.chapterTitle);
	}
}
