package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.resource.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The store page of the main screen: the book server's first page reaches the list through the
 * client (parsed into the store's rows) and each row's cover comes from the server through the
 * image loader, into its disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCoversTest {

	/** The list of the store page shown (the first page of the store's pager). */
	static PullToRefreshListView storeList(MainSlidingActivity main) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.vPager);
		return pager.getChildCount() > 0 ? ((BookStoreFragment) pager.getChildAt(0)).getListView() : null;
	}

	static BookStoreStyle_0_Fragment firstRow(PullToRefreshListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof BookStoreStyle_0_Fragment)
				return (BookStoreStyle_0_Fragment) list.getChildAt(i);
		}
		return null;
	}

	static ImageView coverOf(ViewGroup row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			if (v instanceof ImageView && v.getTag(R.id.tag_first) != null)
				return (ImageView) v;
		}
		return null;
	}

	static TextView firstText(View v) {
		if (v instanceof TextView)
			return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static Bitmap shown(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void storeRowsShowTheServersCovers() throws Exception {
		AppRunner.mountStorage();
		AppRunner.onWifi();
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		main.switchPage(0);
		PullToRefreshListView list = null;
		ImageView cover = null;
		for (int i = 0; i < 600 && (cover == null || shown(cover) == null || shown(cover).getWidth() != 60); i++) {
			AppRunner.idle(50);
			list = storeList(main);
			BookStoreStyle_0_Fragment row = list == null ? null : firstRow(list);
			cover = row == null ? null : coverOf(row);
		}
		assertNotNull("the store page shows the server's books", cover);
		BookStoreStyle_0_Fragment row = firstRow(list);
		assertEquals("山海行记", firstText(row.getChildAt(1)).getText().toString());

		String url = (String) cover.getTag(R.id.tag_first);
		assertTrue(url, url.endsWith("/cover/1001.png"));
		Bitmap bitmap = shown(cover);
		assertEquals("the server's cover, not the placeholder", 60, bitmap.getWidth());
		assertEquals(80, bitmap.getHeight());
		File cached = new File(ImageLoader.getInstance().getCachePath(url, ImageLoader.getInstance().cacheDir));
		assertTrue("kept in the disk cache on the SD card", cached.isFile() && cached.isAbsolute());
	}
}
