/*
 * Starts the disk, server, storage and main screen, and checks that the cloud helper reports
 * signed out. It opens the cloud books and waits for the storage line to get text, which marks a
 * finished sign-in. It then checks the signed-in state, the user name, the success toast, the
 * used-and-total storage line and the empty-disk tip.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening the cloud books signs in to the cloud disk and shows what the disk holds. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

	@Test
	public void cloudBooksSignIn() throws Exception {
		CloudScreens.startDisk();
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		// isLogin is given null here, because no cloud activity exists yet.
		assertTrue(!FileSynHelper.getInstance().isLogin(null));
		final Activity_BaiduYunSearch cloud = CloudScreens.openCloudBooks();
		final TextView storage = (TextView) cloud.findViewById(R.id.storage_info);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return storage.getText().length() > 0;
			}
		});
		assertTrue(FileSynHelper.getInstance().isLogin(cloud));
		assertEquals("reader", FileSynHelper.getInstance().getBaiduUserName());
		assertTrue(ShadowToast.showedToast("网盘登录成功"));
		// The used size matches any number of bytes, since the disk folder's contents decide it,
		// while the total is fixed text. The text itself is the assertion message, so a mismatch
		// prints it.
		assertTrue(storage.getText().toString(), storage.getText().toString().matches("网盘已用 \\d+B / 共 2.00G"));
		assertEquals("网盘里还没有书", ((TextView) cloud.findViewById(R.id.tip_tv)).getText().toString());
	}
}
