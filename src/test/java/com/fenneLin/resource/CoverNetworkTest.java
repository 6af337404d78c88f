package com.fenneLin.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.server.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The settings' "2/3G网络下载书籍封面" (savetraffic): on a mobile network the loader fetches a
 * cover only with the switch on; on Wi-Fi always.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverNetworkTest {

	static final class Result implements ImageLoadCallback {
		Boolean success;

		public void onImageLoaded(ImageView view, boolean ok, String source) {
			success = Boolean.valueOf(ok);
		}
	}

	/** Loads the cover of the book into a new view; whether it came and is in the disk cache. */
	static boolean load(String url) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Result result = new Result();
		view.setTag(R.id.tag_first, url);
		view.setTag(R.id.tag_third, result);
		ImageLoader.getInstance().load(view, false);
		for (int i = 0; i < 200 && result.success == null; i++)
			AppRunner.idle(50);
		assertNotNull("the loader answered", result.success);
		File cached = new File(ImageLoader.getInstance().getCachePath(url, ImageLoader.getInstance().cacheDir));
		assertEquals(result.success.booleanValue(), cached.isFile());
		return result.success.booleanValue();
	}

	@Test
	public void coversOverMobileOnlyWhenAllowed() throws Exception {
		AppRunner.mountStorage();
		BookServer server = AppRunner.startServer();
		String base = server.getBaseUrl() + "/cover/";

		assertFalse("mobile network, switch off by default: no download", load(base + "1001.png"));
		Config.PutBoolean("savetraffic", false);
		assertEquals(true, load(base + "1001.png"));

		Config.PutBoolean("savetraffic", true);
		assertFalse(load(base + "1002.png"));
		AppRunner.onWifi();
		assertEquals("Wi-Fi: always", true, load(base + "1002.png"));
	}
}
