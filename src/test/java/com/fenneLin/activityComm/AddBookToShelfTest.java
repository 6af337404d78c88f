/*
 * Opens a store book's detail, taps its add row and waits for the row to hide. It then reloads the
 * shelf and looks for the book inside the store's group, checking the book's id and that its
 * chapter file exists.
 */
package com.fenneLin.activityComm;

import com.fenneLin.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A store book's detail puts it on the shelf (in the store's group) with its first chapter. */
@RunWith(RobolectricTestRunner.class)
public class AddBookToShelfTest {

	@Test
	public void detailAddsTheBookToTheShelf() throws Exception {
		final Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		final View addRow = (View) detail.findViewById(R.id.addtobookshelf_btn).getParent();
		assertEquals(View.VISIBLE, addRow.getVisibility());
		addRow.performClick();
		// The add runs on worker threads, and hiding the row is the visible sign that it finished.
		// until gives up silently, so the assert below reports a timeout.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return addRow.getVisibility() == View.GONE;
			}
		});
		assertEquals("the book is on the shelf: only reading is offered", View.GONE, addRow.getVisibility());

		BookShelfManager shelf = BookShelfManager.getInstance();
		shelf.reload();
		BookShelfItem book = null;
		for (BookShelfItem item : shelf.allItems) {
			if (item instanceof BookShelfGroup && "移动书城".equals(item.iName))
				for (BookShelfItem inner : ((BookShelfGroup) item).iItems) {
					// Keeps the group's last item; with one book added, that is the book.
					book = inner;
				}
		}
		assertNotNull("the store's group holds the book", book);
		assertEquals("1001", book.iBookId);
		assertTrue("its first chapter is stored", new File(book.iFileFullName).isFile());
	}
}
