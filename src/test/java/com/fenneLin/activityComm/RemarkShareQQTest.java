/*
 * Picks the share entry of the remark's choice dialog, then the fifth sharing channel, and checks
 * what the share helper received. It must record one share to the ShareApps.QQ target, titled
 * after the book and linking to the configured server's download page.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.CustomDialog;
import com.fenneLin.outside.ShareApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A remark of the notes list shared to QQ links to the book server of the settings. */
@RunWith(RobolectricTestRunner.class)
public class RemarkShareQQTest {

	@Test
	public void shareToQQLinksToTheServer() throws Exception {
		RemarkNoteTest.tapRemark().findViewById(R.id.confirm_tv).performClick();
		AppRunner.idle(100);
		GridView channels = (GridView) ((CustomDialog) ShadowDialog.getLatestDialog()).getContentView();
		// Index 4 is the channel the asserts expect to be ShareApps.QQ.
		channels.performItemClick(null, 4, 4);
		List<ShareApps.Share> shared = ShareApps.getReceived();
		assertEquals(1, shared.size());
		assertEquals(ShareApps.QQ, shared.get(0).target);
		assertEquals("《春江》书摘", shared.get(0).title);
		assertEquals(Config.GetString("server_url", "") + "/download", shared.get(0).url);
	}
}
