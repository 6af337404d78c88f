/*
 * Turns a tapped link into a store style and hands it to BookStoreStyleBaseFragment.openStyle,
 * opening from whichever activity ActivityStackManager reports on top; nothing is kept between
 * calls.
 */
package com.fenneLin.action;

import android.app.Activity;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.ActionData;
import com.fenneLin.views.BookStoreStyleBaseFragment;

/**
 * Opens the target of a link tapped in a store text: its type is a style content type
 * (BookStoreStyleBaseFragment.CONTENT_*), its value the target's id, address or name. The link
 * opens from the screen on top, as a style of that content would.
 */
public final class ActionDispatcher {
	private ActionDispatcher() {
	}

	/**
	 * classify and clickType tell where and how the link was tapped; the target does not depend
	 * on them.
	 */
	public static void dispatch(ActionData action, long classify, int clickType) {
		// A link without a value has no target, so it is dropped silently.
		if (action == null || action.value == null) {
			return;
		}
		ActivityStackManager.getInstance();
		Activity top = ActivityStackManager.getTopActivity();
		// With no activity on the stack there is nothing to open from.
		if (top == null) {
			return;
		}
		BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
		style.contentType = action.type;
		style.url = action.value;
		style.title = action.value;
		// Only a numeric value sets id: " 42 " trims to 42, while an address leaves id at its
		// default.
		try {
			style.id = Long.parseLong(action.value.trim());
		} catch (NumberFormatException e) {
			// an address or a name, not an id
		}
		BookStoreStyleBaseFragment.openStyle(top, style, Integer.MAX_VALUE);
	}
}
