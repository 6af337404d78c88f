/*
 * Mounts the card, opens the settings and fills the cover folder under the external path with a
 * loose jpg and a subfolder that holds another jpg. It then clicks the cache-clean entry, confirms
 * the dialog and waits for the completion toast. Last, it checks that the folder still exists but
 * is empty.
 */
package com.fenneLin.activityComm;

import com.fenneLin.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aerfa.reader.R;
import com.fenneLin.theme.DeviceEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Clearing the cache in the settings empties the folder of the downloaded covers. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {
	@Test
	public void clearCacheEmptiesTheCoverCache() throws Exception {
		FilemanScreens.mountCard();
		SystemSetting settings = SettingsScreens.openSettings();
		final File covers = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123/netbookcover");
		covers.mkdirs();
		FilemanScreens.write(new File(covers, "1001.jpg"), "jpeg");
		// Because of the subfolder, an empty listing afterwards means the clean also removed
		// nested content, not only the loose file.
		new File(covers, "store").mkdir();
		FilemanScreens.write(new File(covers, "store/1002.jpg"), "jpeg");

		settings.findViewById(R.id.cache_clean).performClick();
		FilemanScreens.confirm();
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return "清理完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Tested first because the clean must empty the folder, not remove it; list() would return
		// null for a missing folder.
		assertTrue(covers.isDirectory());
		assertEquals(0, covers.list().length);
	}
}
