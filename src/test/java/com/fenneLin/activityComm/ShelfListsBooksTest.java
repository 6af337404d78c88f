/*
 * Puts three books in the database, one of them inside a new group, then starts the app. It checks
 * what the shelf draws in list mode and, after the right toolbar button, in grid mode. Each mode's
 * adapter must hold four entries: the two loose books, the group and the add-book entry. texts
 * renders every entry through the adapter and collects the visible strings.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shelf shows the books of the database, in grid mode and, after the toolbar switch, in list mode. */
@RunWith(RobolectricTestRunner.class)
public class ShelfListsBooksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gridAndListShowTheBooksAndTheGroup() throws Exception {
		File dir = tmp.getRoot();
		int group = Config.AddBookshelf("收藏", true);
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "远方", group);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		// the list is the first mode
		assertEquals(View.VISIBLE, shelf.listView.getVisibility());
		assertEquals(View.GONE, shelf.gridView.getVisibility());
		// two books, the group and the add-book entry
		assertEquals(4, shelf.listView.getAdapter().getCount());
		List<String> list = texts(shelf.listView);
		assertTrue(list.toString(), list.containsAll(Arrays.asList("青山", "白水", "收藏", "添加书籍")));

		shelf.rightButton.performClick();
		AppRunner.idle(1000);
		assertEquals(View.VISIBLE, shelf.gridView.getVisibility());
		assertEquals(View.GONE, shelf.listView.getVisibility());
		assertEquals(4, shelf.gridView.getAdapter().getCount());
		List<String> grid = texts(shelf.gridView);
		// The grid's group entry also shows the names of its books, hence 远方 here but not in the
		// list check.
		assertTrue(grid.toString(), grid.containsAll(Arrays.asList("青山", "白水", "收藏", "远方", "添加书籍")));
	}

	/** The texts of every entry as the shelf's adapter draws it. */
	static List<String> texts(AbsListView view) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			collect(view.getAdapter().getView(i, null, view), texts);
		return texts;
	}

	static void collect(View view, List<String> texts) {
		// Hidden or gone views are skipped along with all their children, so only drawn text
		// counts.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
