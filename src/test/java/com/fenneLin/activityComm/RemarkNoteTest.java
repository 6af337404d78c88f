/*
 * Puts one remark into a book's reader data, opens the notes list from the side menu and taps that
 * remark. The note dialog reached from the choice dialog saves the typed text into the stored
 * remark. tapRemark is shared with the share test, which starts from the same dialog.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A remark tapped in the notes list: 备注 writes its note. */
@RunWith(RobolectricTestRunner.class)
public class RemarkNoteTest {

	@Test
	public void noteIsWrittenFromTheList() throws Exception {
		tapRemark().findViewById(R.id.close_tv).performClick();
		AppRunner.idle(100);
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.content_et)).setText("好句");
		note.findViewById(R.id.send_tv).performClick();
		// The note lands on the first remark of the first stored book.
		assertEquals("好句", Config.GetAllBookRemarksData().get(0).remarks.get(0).note);
	}

	/** Opens the notes from the side menu and taps the one remark; gives the dialog it asks with. */
	static Dialog tapRemark() throws Exception {
		long id = ShelfBook.put("春江", "春江潮水连海平，海上明月共潮生。").id;
		// Chapter 0, characters 0 to 7: exactly the seven characters of the first clause.
		new ReaderData(RuntimeEnvironment.getApplication(), id, "春江").addRemark(0, 0, 7, "春江潮水连海平");
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		WebMenu.tap(WebMenu.openMenu(main), "我的笔记");
		MyBookRemark notes = AppRunner.follow(MyBookRemark.class);
		final ExpandableListView list = (ExpandableListView) notes.findViewById(R.id.navi_lv);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null;
			}
		}, 120);
		// The row is picked by the flat position of group 0, child 0; no row view is passed to the
		// click.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		AppRunner.idle(100);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		return ask;
	}
}
