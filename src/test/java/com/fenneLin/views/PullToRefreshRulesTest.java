package com.fenneLin.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the pull-to-refresh list the store and other lists rest on: a short pull asks for
 * nothing, a request stays single until the list is told it is complete, and the end of the list
 * asks for the next page once, and no more after the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRulesTest {

	static final class Requests implements ChapterPageListener {
		final List<Integer> asked = new ArrayList<Integer>();

		@Override
		public void onRefresh(int direction) {
			asked.add(direction);
		}
	}

	private static void pull(PullToRefreshListView list, float distance) {
		long down = SystemClock.uptimeMillis();
		float y = 20f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50f, y, 0));
		for (int step = 1; step <= 10; step++)
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 50f,
					y + distance * step / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 50f, y + distance, 0));
		AppRunner.idle(100);
	}

	@Test
	public void pullsAndPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 60; i++)
			rows.add("row " + i);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		Requests requests = new Requests();
		list.setRefreshListener(requests);
		list.setPullDownEnabled(true);
		list.setPullUpEnabled(true);
		activity.setContentView(list);
		AppRunner.idle(100);

		// less than the header's height, twice over (the header follows at half the finger's way)
		pull(list, list.header.triggerHeight);
		assertEquals("[]", requests.asked.toString());
		assertEquals(0, list.header.getVisibleHeight());

		pull(list, list.header.triggerHeight * 4);
		pull(list, list.header.triggerHeight * 4);
		assertEquals("one reload while it runs", "[0]", requests.asked.toString());
		list.onRefreshComplete();
		assertEquals(0, list.header.getVisibleHeight());

		// the end comes into view: the next page, asked for once
		list.setSelection(rows.size() - 1);
		AppRunner.idle(100);
		list.setSelection(0);
		AppRunner.idle(100);
		list.setSelection(rows.size() - 1);
		AppRunner.idle(100);
		assertEquals("[0, 1]", requests.asked.toString());

		// that was the last page: the end no longer asks
		list.onRefreshComplete();
		list.showEndOfList();
		list.setSelection(0);
		AppRunner.idle(100);
		list.setSelection(rows.size() - 1);
		AppRunner.idle(100);
		assertEquals("[0, 1]", requests.asked.toString());
	}
}
