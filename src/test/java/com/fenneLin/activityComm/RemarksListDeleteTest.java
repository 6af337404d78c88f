/*
 * Stores three remarks on two books, opens the notes list from the side menu and checks the
 * grouping and order. It then deletes one remark and checks both the list's adapter and the stored
 * data. Books are ordered by their names' sounds, so 白鹭 comes before 春江. The delete entry is found
 * by its text anywhere in the window.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.model.BookRemarkGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The reader's remarks listed by book (in the order of the books' names' sounds), and one
 * picked and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarksListDeleteTest {

	@Test
	public void remarksAreListedAndDeleted() throws Exception {
		long spring = ShelfBook.put("春江", "春江潮水连海平，海上明月共潮生。").id;
		long egret = ShelfBook.put("白鹭", "两个黄鹂鸣翠柳，一行白鹭上青天。").id;
		// remarks as the reader stores them
		new ReaderData(RuntimeEnvironment.getApplication(), spring, "春江").addRemark(0, 0, 7, "春江潮水连海平");
		ReaderData egretData = new ReaderData(RuntimeEnvironment.getApplication(), egret, "白鹭");
		egretData.addRemark(0, 9, 13, "一行白鹭");
		egretData.addRemark(0, 13, 16, "上青天");

		// the side menu's entry for the notes (the server names the menu's screens)
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		WebMenu.tap(WebMenu.openMenu(main), "我的笔记");
		final MyBookRemark notes = AppRunner.follow(MyBookRemark.class);
		final ExpandableListView list = (ExpandableListView) notes.findViewById(R.id.navi_lv);
		// the names' sounds come from the platform's transliterator, slow to start under test
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null;
			}
		}, 120);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 is 白鹭 with its two remarks, and group 1 is 春江 with one.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("白鹭", ((BookRemarkGroup) adapter.getGroup(0)).bookName);
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));

		// The right toolbar button is pressed before the remark is picked; the 删除 entry is then
		// looked up in the window.
		notes.findViewById(R.id.toolbar_right_btn).performClick();
		// the first book is open: its first remark
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		find(notes.getWindow().getDecorView(), "删除").performClick();
		AppRunner.idle(100);

		// Both books stay listed, 白鹭 drops to one remark, and the three stored remarks become two.
		// The one left is 上青天, so the first remark was removed.
		assertEquals(2, adapter.getGroupCount());
		assertEquals(1, adapter.getChildrenCount(0));
		List<BookRemarkGroup> stored = Config.GetAllBookRemarksData();
		int left = 0;
		for (BookRemarkGroup g : stored) {
			left += g.remarks.size();
			if (g.bookName.equals("白鹭"))
				assertEquals("上青天", g.remarks.get(0).content);
		}
		assertEquals(2, left);
	}

	private static View find(View v, String text) {
		// Depth-first search that returns the first TextView whose text equals the given one, or
		// null when none does; child order decides which match wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
