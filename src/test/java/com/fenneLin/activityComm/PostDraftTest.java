/*
 * Checks the draft cycle of BookBarBookSharePublish. Text is set in the title and content fields,
 * and the toolbar's back button then raises a dialog whose confirm saves a draft and finishes the
 * screen. Opening the publish screen again from the same book bar starts with empty fields and a
 * second dialog, whose confirm fills the fields with the saved text. The two dialogs are told
 * apart by identity, because ShadowDialog only gives the latest one.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A post left half written is kept as a draft on leaving, and restored when writing again. */
@RunWith(RobolectricTestRunner.class)
public class PostDraftTest {

	@Test
	public void draftIsKeptAndRestored() throws Exception {
		Activity_ShuBar_Share bar = BookBarScreens.open();
		bar.findViewById(R.id.publish_btn).performClick();
		BookBarBookSharePublish publish = AppRunner.follow(BookBarBookSharePublish.class);
		publish.titleEdit.setText("未写完的帖子");
		publish.contentEdit.setText("先写到这里");

		publish.findViewById(R.id.toolbar_left_btn).performClick();
		AppRunner.idle(500);
		Dialog save = ShadowDialog.getLatestDialog();
		// Confirm on the first dialog is the choice that keeps the draft, and the screen must be
		// finishing after it.
		save.findViewById(R.id.confirm_tv).performClick();
		AppRunner.idle(500);
		assertTrue(publish.isFinishing());

		bar.findViewById(R.id.publish_btn).performClick();
		BookBarBookSharePublish again = AppRunner.follow(BookBarBookSharePublish.class);
		// The fields are still empty before the restore dialog is confirmed, so the draft is not
		// loaded on its own.
		assertEquals("", again.titleEdit.getText().toString());
		Dialog restore = ShadowDialog.getLatestDialog();
		assertTrue(restore != save && restore.isShowing());
		restore.findViewById(R.id.confirm_tv).performClick();
		AppRunner.idle(500);
		assertEquals("未写完的帖子", again.titleEdit.getText().toString());
		assertEquals("先写到这里", again.contentEdit.getText().toString());
	}
}
