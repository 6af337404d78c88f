package com.fenneLin.theme;

import static org.junit.Assert.assertEquals;

import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The reader's menu buttons: an order the reader arranged is the one the next reader opens with. */
@RunWith(RobolectricTestRunner.class)
public class ReadMenuConfigTest {

	private static List<Integer> ids(List<DataMeta.ChannelItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DataMeta.ChannelItem item : items)
			ids.add(item.iId);
		return ids;
	}

	@Test
	public void arrangedMenuComesBack() {
		ReadMenuConfig menu = ReadMenuConfig.getInstance();
		ChannelAdapter shortcuts = new ChannelAdapter(RuntimeEnvironment.getApplication(), menu.getChannels(0));
		ChannelAdapter bottom = new ChannelAdapter(RuntimeEnvironment.getApplication(), menu.getChannels(1));
		assertEquals("[2, 1]", ids(menu.getChannels(0)).toString());
		assertEquals("[5, 6, 8, 10]", ids(menu.getChannels(1)).toString());

		// the palette moves from the bottom menu to the shortcut bar, as the reader's edit mode does it
		DataMeta.ChannelItem palette = (DataMeta.ChannelItem) bottom.getItem(0);
		palette.iGroupId = 0;
		shortcuts.addItem(palette);
		bottom.removeAt(0);
		// the reader closes
		ReadMenuConfig.release();

		ReadMenuConfig next = ReadMenuConfig.getInstance();
		assertEquals("[2, 1, 5]", ids(next.getChannels(0)).toString());
		assertEquals("[6, 8, 10]", ids(next.getChannels(1)).toString());
	}
}
