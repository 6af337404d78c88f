/*
 * Shared steps for tests that start at a store book's detail screen and go on to the reader,
 * sign-in and purchase. open() runs startServer, mountStorage and startMain in order, taps book
 * 1001 and waits for its detail. The other helpers each poll AppRunner.until for a server answer
 * and then assert what arrived, so a wait that runs out fails with a message instead of a null.
 * Started screens are only recorded as intents, so started() and the callers build them with
 * Robolectric themselves.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The program started against the book server, with a store book's detail screen open. */
final class StoreDetail {
	/**
	 * Set by open() to the server it started, so later steps of a test can reach it.
	 */
	static BookServer server;

	private StoreDetail() {
	}

	/** Starts the program and taps the store page's book 山海行记 (1001) to its detail. */
	static Ydx_BsBookDetail_v2 open() throws Exception {
		server = AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		tapStoreBook(1001);
		return waitLoaded(AppRunner.follow(Ydx_BsBookDetail_v2.class));
	}

	/** Taps the store page's row of the book, once the page has come from the server. */
	static void tapStoreBook(final long bookId) {
		final BookStoreHomeFragment home = BookStoreHomeFragment.getInstance();
		// A one-slot array lets the anonymous condition write the found position. -1 means not
		// found yet, and if the id appears twice the last position wins.
		final int[] at = { -1 };
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				BookStoreFragment page = home.fragmentMap.get(0);
				PullToRefreshListView list = page == null ? null : page.getListView();
				// list stays null until page 0 exists, and the loop test covers that on each pass.
				for (int i = 0; list != null && i < list.getCount(); i++) {
					Object item = list.getItemAtPosition(i);
					if (item instanceof BookMeta.MBookStoreStyle && ((BookMeta.MBookStoreStyle) item).id == bookId)
						at[0] = i;
				}
				return at[0] >= 0;
			}
		});
		assertTrue("the book is not on the store page", at[0] >= 0);
		PullToRefreshListView list = home.fragmentMap.get(0).getListView();
		// Scrolls the row onto the screen, and the idle lets the list lay it out. getChildAt only
		// reaches visible rows, so position 7 with first visible position 5 is child 2.
		list.setSelection(at[0]);
		AppRunner.idle(100);
		View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
		assertTrue(row instanceof BookStoreStyleBaseFragment);
		// Passing the row, position and id goes through the list's item click listener, as a real
		// tap does.
		list.performItemClick(row, at[0], list.getItemIdAtPosition(at[0]));
	}

	/**
	 * Polls until the server's answer sets detailInfo, then asserts it so a timeout fails here.
	 * Returns the same screen so calls can chain.
	 */
	static Ydx_BsBookDetail_v2 waitLoaded(final Ydx_BsBookDetail_v2 detail) {
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return detail.detailInfo != null;
			}
		});
		assertNotNull("the detail was not loaded", detail.detailInfo);
		return detail;
	}

	/** Taps the button's row (the screen listens on the button's parent). */
	static void tap(Ydx_BsBookDetail_v2 detail, int buttonId) {
		((View) detail.findViewById(buttonId).getParent()).performClick();
	}

	/** The intent of the screen the program starts once a worker thread's answer arrived. */
	static Intent startedIntent() {
		final Intent[] next = new Intent[1];
		// Polls because the screen is started from a worker thread's answer, which may not have
		// arrived at the first check.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				next[0] = AppRunner.nextStarted();
				return next[0] != null;
			}
		});
		assertNotNull("no screen was started", next[0]);
		return next[0];
	}

	/** The screen the program starts once a worker thread's answer arrived, set up. */
	static <T extends Activity> T started(Class<T> expected) {
		Intent next = startedIntent();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Built from the recorded intent. The idle then gives the new screen half a second of
		// main-looper work to load what it asks for.
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		AppRunner.idle(500);
		return activity;
	}

	/**
	 * Signs in on the sign-in page the reader started: the page's form signs in on the server, its
	 * web view keeps the user's cookie for the program's requests, and it goes to the sign-in
	 * result address; the reader hears the result.
	 */
	static void signIn(TextReader reader, Intent signIn) throws IOException {
		assertEquals(Cmcc_Login.class.getName(), signIn.getComponent().getClassName());
		Cmcc_Login login = Robolectric.buildActivity(Cmcc_Login.class, signIn).setup().get();
		WebMenu.signIn(login, "reader");
		// The page finishes after sign-in. Its result code and intent are handed to the reader as
		// an activity result, as the framework would do.
		assertTrue(login.isFinishing());
		shadowOf(reader).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** The purchase panel the reader shows on a paid chapter, once the server's answer came. */
	static Dialog purchasePanel() {
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a showing dialog that holds the purchase option row counts, so an older
				// dialog that is still the latest does not end the wait.
				return d != null && d.isShowing() && d.findViewById(R.id.purchase_option1_rl) != null;
			}
		});
		Dialog panel = ShadowDialog.getLatestDialog();
		assertNotNull("no purchase panel", panel.findViewById(R.id.purchase_option1_rl));
		return panel;
	}

	/**
	 * Picks the panel's option (its row), which shows the label, checks the confirm button's text
	 * and taps it; the screen the program started then.
	 */
	static Intent choose(Dialog panel, int row, String label, String button) {
		ViewGroup option = (ViewGroup) panel.findViewById(row);
		option.performClick();
		// The label checked is the option's first child, read after the option was tapped.
		assertEquals(label, ((TextView) option.getChildAt(0)).getText().toString());
		TextView confirm = (TextView) panel.findViewById(R.id.confirm_tv);
		assertEquals(button, confirm.getText().toString());
		confirm.performClick();
		return startedIntent();
	}

	/** Opens the chapter at the index through the reader's contents. */
	static void contents(TextReader reader, int index) {
		reader.findViewById(R.id.catalog_tv).performClick();
		AppRunner.idle(300);
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, index, index);
		AppRunner.idle(300);
	}
}
