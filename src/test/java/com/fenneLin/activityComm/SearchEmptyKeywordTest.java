/*
 * Tries both ways of searching with an empty field and checks each shows the same toast and starts
 * no activity. It then searches with a keyword to show the icon path works.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A search without a keyword is refused, from the search icon and from the keyboard alike. */
@RunWith(RobolectricTestRunner.class)
public class SearchEmptyKeywordTest {

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.search_rl).performClick();
		Cmcc_BsGoSearch search = AppRunner.follow(Cmcc_BsGoSearch.class);

		search.findViewById(R.id.cutomer_search_iv).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		// nextStarted returning null shows that nothing was launched.
		assertNull("a search was started", AppRunner.nextStarted());

		// Clearing toasts keeps the second check from passing on the first toast.
		ShadowToast.reset();
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertNull("a search was started", AppRunner.nextStarted());

		// with a keyword the icon searches
		search.searchEdit.setText("山海");
		search.findViewById(R.id.cutomer_search_iv).performClick();
		// The keyword reaches the followed search screen as its intent extra.
		assertEquals("山海", AppRunner.follow(Cmcc_BsGoSearch.class).getIntent().getStringExtra("default_intent_key"));
	}
}
