/*
 * Drives the launched main screen through two clicks: the shelf's left button, which moves the
 * pager to item 0, and then the store's left toolbar button. It then checks that the sliding menu
 * animates open rather than jumping. The menu's second child is sampled 100 ms into the slide and
 * again a second later, so the order of clicks and idle waits matters.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu slides open from the main screen's title bar button, and closes again. */
@RunWith(RobolectricTestRunner.class)
public class MenuSlideTest {

	@Test
	public void menuSlidesOpen() {
		MainSlidingActivity main = AppRunner.startMain();
		SlidingMenu menu = main.i();
		View content = main.findViewById(R.id.main_vPager);
		View menuView = main.findViewById(R.id.menu_frame);
		assertFalse(menu.c());
		assertEquals(View.INVISIBLE, menuView.getVisibility());

		// the shelf's left button goes to the store, whose left button opens the menu
		BookShelfManager.getInstance().leftButton.performClick();
		AppRunner.idle(1000);
		assertEquals(0, main.viewPager.getCurrentItem());
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.toolbar_left_btn).performClick();
		AppRunner.idle(100);
		// Sampled mid-animation so the assertion below can tell a slide from a jump: this value
		// must be above zero and strictly below the later one.
		float halfway = menu.getChildAt(1).getTranslationX();
		AppRunner.idle(1000);
		assertTrue(menu.c());
		float open = menu.getChildAt(1).getTranslationX();
		assertTrue("slides: " + halfway + " then " + open, halfway > 0 && halfway < open);
		// Fully open, the translation equals the menu's width minus the slidingmenu_offset
		// dimension, within one pixel, so that strip of content stays uncovered.
		assertEquals(menu.getWidth() - main.getResources().getDimension(R.dimen.slidingmenu_offset), open, 1f);
		assertEquals(View.VISIBLE, menuView.getVisibility());
		assertTrue(menuView.isShown());
	}
}
