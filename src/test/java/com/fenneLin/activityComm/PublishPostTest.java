/*
 * Publishes a book-bar post end to end. Title and content are typed, a PNG made by the test is
 * handed back as the gallery's result, and the post is sent. A pull to refresh on the bar's list
 * must then bring the post in first. The bytes of the attached file, read from
 * currentPublish.picPaths before publishing, are compared with the bytes fetched from the listed
 * post's picture URL, so the picture must reach the list unchanged.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookshare.BookShareMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A post written in the book bar with a picture from the gallery is published and listed first. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

	@Test
	public void publishedPostWithPictureIsListed() throws Exception {
		Activity_ShuBar_Share bar = BookBarScreens.open();
		bar.findViewById(R.id.publish_btn).performClick();
		BookBarBookSharePublish publish = AppRunner.follow(BookBarBookSharePublish.class);
		publish.titleEdit.setText("渡口的老人");
		publish.contentEdit.setText("他只说了一句话。");
		// a closing bracket typed and deleted again takes none of the text before it
		publish.contentEdit.append("]");
		// The text has eight characters, so the appended bracket sits at index 8 and delete(8, 9)
		// removes exactly that one character.
		publish.contentEdit.getText().delete(8, 9);
		assertEquals("他只说了一句话。", publish.contentEdit.getText().toString());

		// the picture button, "from the gallery", and the gallery's answer: a picture of the test's
		publish.inputTool.findViewById(R.id.btn_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pers_take_pic_fr_file).performClick();
		// The picker is started for a result, so its intent is taken from the started-for-result
		// queue, and it must carry ACTION_GET_CONTENT.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 40 by 30 bitmap filled with one colour is written as PNG to a temp file, and that
		// file's URI serves as the gallery's answer.
		File png = File.createTempFile("pic", ".png");
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366aa);
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// After the result is delivered, exactly one path must be held in currentPublish.picPaths;
		// its file's bytes are kept for the comparison at the end.
		assertEquals(1, BookBarBookSharePublish.currentPublish.picPaths.size());
		byte[] attached = Files.readAllBytes(new File(BookBarBookSharePublish.currentPublish.picPaths.get(0)).toPath());

		publish.publishButton.performClick();
		assertTrue(publish.isFinishing());
		AppRunner.idle(1000);

		final ShuBarShareFragment page = BookBarScreens.page(bar);
		// The count taken before the refresh is the baseline; waiting until it grows makes the
		// refresh, not an earlier load, the source of the new post.
		final int before = BookBarScreens.posts(page).size();
		BookBarScreens.pullToRefresh(page.getListView());
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return BookBarScreens.posts(page).size() > before;
			}
		});
		BookShareMeta.MbookBarTopicItem post = BookBarScreens.posts(page).get(0);
		assertEquals("渡口的老人", post.iTitle);
		assertEquals("他只说了一句话。", post.iContent);
		assertEquals(1, post.iPics.size());
		InputStream in = new URL(post.iPics.get(0)).openStream();
		try {
			assertArrayEquals(attached, readAll(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Copies the stream into memory in 4096-byte chunks and returns all the bytes; the loop stops
	 * at the first read that returns no bytes, which is -1 at end of stream.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}
}
