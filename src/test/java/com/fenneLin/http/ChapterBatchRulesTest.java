package com.fenneLin.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.fenneLin.AppRunner;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.server.BookServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a batch chapter download (ChapterBatch): chapters stored before are not fetched
 * again, the batch stops at the book's end, and a paid chapter ends it while unpaid (signing in
 * for a store book; an order that comes back unpaid for an online one).
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterBatchRulesTest {
	private BookServer server;
	private final List<int[]> messages = new ArrayList<int[]>();
	private final List<Object> payloads = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(new int[] { msg.what, msg.arg1, msg.arg2 });
			payloads.add(msg.obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		AppRunner.mountStorage();
		server = AppRunner.startServer();
	}

	private static List<BookMeta.MBookContent> chapters(int count) {
		List<BookMeta.MBookContent> list = new ArrayList<BookMeta.MBookContent>();
		for (int i = 1; i <= count; i++) {
			BookMeta.MBookContent c = new BookMeta.MBookContent();
			c.chapterId = i;
			list.add(c);
		}
		return list;
	}

	private static File cached(int store, int index) {
		return new File(Ydx_BsBookDetail_v2.buildOnlineCachePath(1001, store, index, "山海行记"));
	}

	private void waitFor(int what) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			AppRunner.idle(50);
			for (int[] m : messages)
				if (m[0] == what)
					return;
		}
	}

	@Test
	public void storedChaptersAreSkippedAndAPaidOneAsksToSignIn() throws Exception {
		File first = cached(1, 0);
		first.getParentFile().mkdirs();
		byte[] before = "已存的第一章".getBytes(StandardCharsets.UTF_8);
		Files.write(first.toPath(), before);
		ChapterDownloader d = ChapterDownloader.getInstance();
		d.setBookInfo(1001, "山海行记", "", 1);
		d.setHandler(handler);
		d.startDownload(chapters(3), 20, 0);
		waitFor(-2);

		assertArrayEquals("a stored chapter is kept", before, Files.readAllBytes(first.toPath()));
		assertTrue(new String(Files.readAllBytes(cached(1, 1).toPath()), StandardCharsets.UTF_8).startsWith("陆远在父亲的旧木箱里"));
		assertFalse("the paid chapter is not stored", cached(1, 2).exists());
		assertArrayEquals(new int[] { 1, 1, 3 }, messages.get(0));
		assertArrayEquals(new int[] { 1, 2, 3 }, messages.get(1));
		assertEquals(-2, messages.get(2)[0]);
		assertTrue((String) payloads.get(2), ((String) payloads.get(2)).contains("chapter=3"));
	}

	@Test
	public void batchStopsAtTheBooksEnd() throws Exception {
		ChapterDownloader d = ChapterDownloader.getInstance();
		d.setBookInfo(1001, "山海行记", "", 1);
		d.setHandler(handler);
		d.startDownload(chapters(2), 20, 1);
		waitFor(1);
		AppRunner.idle(500);
		assertEquals(1, messages.size());
		assertArrayEquals(new int[] { 1, 1, 1 }, messages.get(0));
		assertTrue(cached(1, 1).isFile());
		assertFalse(cached(1, 0).exists());
	}

	@Test
	public void anUnpaidOrderKeepsThePaidChapterLocked() throws Exception {
		// a signed-in reader: the server asks for the order instead of a sign-in
		CookieManager.getInstance().setCookie(server.getBaseUrl(), "uid=u1234");
		HttpClientManager m = HttpClientManager.getInstance();
		m.setBookInfo(1001, "山海行记", "");
		m.setHandler(handler);
		List<BookMeta.MBookContent> list = chapters(3);
		m.startDownload(list, 1, 2);
		waitFor(2);
		List<String> order = (List<String>) payloads.get(messages.size() - 1);
		assertTrue(order.get(0), order.get(0).contains("需要10阅币"));
		m.confirmOrder(true, null);
		waitFor(-3);
		assertFalse(cached(3, 2).exists());

		server.setPaid(true);
		messages.clear();
		m.startDownload(list, 1, 2);
		waitFor(1);
		assertTrue(new String(Files.readAllBytes(cached(3, 2).toPath()), StandardCharsets.UTF_8).startsWith("第一个渡口"));
	}
}
