package com.fenneLin.views;

/**
 * A page that shows the user's account (balance, menu entries).
 */
public interface UserInfoListener {
	/** True once the page's view exists. */
	boolean hasView();

	/** Fetches again whatever has grown stale. */
	void onRefreshCheck();
}
