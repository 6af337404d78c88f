/*
 * Gives a fragment screen a SlidingMenu built in onCreate, with one listener that reports opening
 * and closing back through a(boolean). A subclass calls setContentView, then j() to move that
 * content into the menu, and a(View) to set the menu's own view. j() and a(View) both need
 * onCreate to have run first.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.views.OnCloseListener;
import com.fenneLin.views.OnOpenListener;
import com.fenneLin.views.SlidingMenu;

/**
 * A screen with a sliding menu behind its content. After setContentView, j() puts the content
 * into the sliding menu; a(View) gives the menu its view; i() is the sliding menu.
 */
public class SlidingFragmentActivity extends BaseFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		SlidingMenuStateListener listener = new SlidingMenuStateListener(this);
		slidingMenu.a((OnOpenListener) listener);
		slidingMenu.a((OnCloseListener) listener);
	}

	/** The sliding menu of the screen. */
	public SlidingMenu i() {
		return slidingMenu;
	}

	/** Moves the view set by setContentView into the sliding menu, which takes its place. */
	public void j() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		// Only the first child of the content root is moved; if there is none, the menu is still
		// added with no content.
		View content = root.getChildCount() > 0 ? root.getChildAt(0) : null;
		if (content != null) {
			root.removeView(content);
			slidingMenu.setContent(content);
		}
		// The menu fills the content root in place of the view it took.
		root.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The view of the menu. */
	public void a(View menuView) {
		slidingMenu.setMenu(menuView);
	}

	/** Called once the menu has opened (true) or closed (false); the screens override it. */
	public void a(boolean open) {
	}

	/** Called when the page shown by the screen's pager is to refresh; the screens override it. */
	public void onPageChangedRefresh(int position) {
	}
}
