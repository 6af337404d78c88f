package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.ReadMenuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The reader's batch download (its menu's download item) stores the chapters that follow, up to
 * the paid one; with the server gone, the next chapter is read from what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadChaptersTest {

	@Test
	public void downloadsChaptersAndReadsThemOffline() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		// a reader menu that holds the batch download item (channel 14)
		ReadMenuConfig.getInstance().getChannels(1).add(new DataMeta.ChannelItem(1, 14, ""));
		StoreDetail.tap(detail, R.id.readonline_btn);
		final TextReader reader = ShelfBook.waitOpen(StoreDetail.started(TextReader.class));
		reader.toggleMenu(true);
		GridView grid = reader.bottomMenuGrid;
		ChannelAdapter menu = (ChannelAdapter) grid.getAdapter();
		int download = -1;
		for (int i = 0; i < menu.getCount(); i++)
			if (((DataMeta.ChannelItem) menu.getItem(i)).iId == 14)
				download = i;
		grid.performItemClick(null, download, download);

		// chapters 1 and 2 are free; the third is paid, and the unsigned reader is sent to sign in
		assertEquals(Cmcc_Login.class.getName(), StoreDetail.startedIntent().getComponent().getClassName());
		File folder = new File(reader.filePath).getParentFile();
		assertTrue(new File(folder, "1").isFile());
		assertFalse(new File(folder, "2").exists());

		StoreDetail.server.stop();
		reader.findViewById(R.id.next_chapter_tv).performClick();
		AppRunner.idle(500);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第二章 残图", reader.pageView.chapterTitle);
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("陆远在父亲的旧木箱里"));
	}
}
