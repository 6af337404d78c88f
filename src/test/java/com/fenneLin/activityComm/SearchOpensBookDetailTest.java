package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.AlignedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book found by the store's search opens its detail screen, which shows the server's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchOpensBookDetailTest {

	@Test
	public void foundBookOpensItsDetail() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.search_rl).performClick();
		Cmcc_BsGoSearch search = AppRunner.follow(Cmcc_BsGoSearch.class);
		search.searchEdit.setText("星河");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Cmcc_BsGoSearch results = AppRunner.follow(Cmcc_BsGoSearch.class);
		StoreDetail.until(new StoreDetail.Condition() {
			public boolean holds() {
				return results.resultListView.getRawAdapter() != null;
			}
		});
		results.resultListView.getChildAt(1).performClick();
		Ydx_BsBookDetail_v2 detail = StoreDetail.waitLoaded(AppRunner.follow(Ydx_BsBookDetail_v2.class));

		assertEquals("星河渡", ((AlignedTextView) detail.findViewById(R.id.bookname_tv)).getContent());
		assertEquals("货运飞船“远帆号”在航道尽头收到一段来自百年前的求救信号。",
				((AlignedTextView) detail.findViewById(R.id.intro_tv)).getContent());
		assertEquals("2", ((TextView) detail.findViewById(R.id.chapter_tv)).getText().toString());
		assertEquals("9.1", ((TextView) detail.findViewById(R.id.fraction_tv)).getText().toString());
	}
}
