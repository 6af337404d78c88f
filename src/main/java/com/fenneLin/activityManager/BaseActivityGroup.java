/*
 * Gives ActivityGroup screens the same stack registration and foreground reports as BaseActivity.
 * Unlike BaseActivity, it sets no full-screen flag or transition animations and takes no task
 * callbacks.
 */
package com.fenneLin.activityManager;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;

/**
 * Base of the screens that extend ActivityGroup: registers with ActivityStackManager while
 * alive, reports leaving and re-entering the foreground to MyApplication, and re-themes on a
 * skin change.
 */
public class BaseActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.pushActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// false: back in view; a background period recorded since then is handled now.
		MyApplication.getInstance().onVisibilityChanged(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// true: out of view; MyApplication checks shortly whether another app took the screen.
		MyApplication.getInstance().onVisibilityChanged(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal is deferred during a configuration change so the stack never empties while the
		// group is recreated.
		StackRemoveTask.remove(this);
	}

	/**
	 * Called by MyApplication.applySkin for every live screen once the new skin is loaded.
	 */
	public void onSkinChanged() {
		// applyTheme is empty here, so a group without an override keeps its look on a skin
		// change.
		applyTheme();
	}

	/**
	 * Re-reads colours and drawables from SkinManager; the screens override it.
	 */
	public void applyTheme() {
	}
}
