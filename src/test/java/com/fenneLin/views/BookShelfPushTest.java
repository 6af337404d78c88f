package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.server.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the shelf shows the styles that the book server pushes to it: the banner's card
 * with its books in front, the next pushed style's card behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfPushTest {

	@Test
	public void shelfHeadShowsThePushedStyle() throws Exception {
		BookServer server = AppRunner.startServer();
		try {
			MainSlidingActivity main = AppRunner.startMain();
			BookShelfPushFragment push = (BookShelfPushFragment) main.findViewById(R.id.top_ll);
			ViewGroup cards = (ViewGroup) push.findViewById(R.id.msg_ll);
			// the banner in front, the next pushed style on the card behind it
			long deadline = System.currentTimeMillis() + 20000;
			while (cards.getChildCount() <= 3 && System.currentTimeMillis() < deadline)
				AppRunner.idle(100);
			assertEquals(View.VISIBLE, cards.getVisibility());
			assertEquals("the pushed cards", 4, cards.getChildCount());
			List<BookMeta.MBookStoreStyle> styles = MainSlidingActivity.styleList;
			assertEquals(2, styles.size());
			assertEquals(styles.get(0).title, cards.getChildAt(2).getTag());
			assertEquals(styles.get(1).title, cards.getChildAt(3).getTag());
			assertTrue("the card behind is drawn as its own style", cards.getChildAt(3) instanceof BookStoreStyle_9_Fragment);
			assertEquals(styles.get(0).title, ((TextView) push.findViewById(R.id.title_tv)).getText().toString());

			List<String> pushed = new ArrayList<String>();
			for (BookMeta.MBookStoreStyle book : styles.get(0).subStyles)
				pushed.add(book.title + " " + server.getBaseUrl() + "/cover/" + book.id + ".png");
			assertFalse(pushed.isEmpty());
			List<String> shown = new ArrayList<String>();
			books(cards.getChildAt(2), shown);
			assertEquals(pushed, shown);
		} finally {
			server.stop();
		}
	}

	/** The books of the covers shown in the card, each with the address its picture comes from. */
	static void books(View view, List<String> titles) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ImageView && view.getTag(R.id.book_cid) instanceof BookMeta.MBookStoreStyle)
			titles.add(((BookMeta.MBookStoreStyle) view.getTag(R.id.book_cid)).title + " "
					+ ((BookMeta.MBookStoreStyle) view.getTag(R.id.book_cid)).imageUrl);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				books(((ViewGroup) view).getChildAt(i), titles);
	}
}
