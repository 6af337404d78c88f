package com.fenneLin.views;

/**
 * A page that shows the signed-in user's portrait.
 */
public interface LoginStateListener {
	/** Shows the portrait of the user signed in now, or the signed-out one. */
	void refreshUserIcon();
}
