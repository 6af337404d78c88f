/*
 * Gives FragmentActivity screens the lifecycle of BaseActivity: stack registration after
 * super.onCreate, window attributes and a foreground report on start, and a background report on
 * stop. Removal on destroy is deferred, and launches and exits use the open and close animations
 * from Config.SystemSec.
 */
package com.fenneLin.activityManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

/**
 * Base of the screens that extend FragmentActivity: registers with ActivityStackManager while
 * alive, reports leaving and re-entering the foreground to MyApplication, and re-themes on a
 * skin change.
 */
public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.pushActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// false marks a routine start rather than a settings change; the base version ignores the
		// flag.
		updateWindowAttributes(false);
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
		StackRemoveTask.remove(this);
	}

	/** Screens open and close with the transition chosen in the settings (界面切换效果). */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// Plain startActivity calls come through here too, so every launch uses the configured
		// open animation.
		overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the close animations apply to this exit.
		overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
	}

	/**
	 * Applies the app's full-screen setting to the window; screens that are always full screen
	 * override it.
	 */
	public void updateWindowAttributes(boolean settingUpdated) {
		// Reads, edits and writes back the window attributes; the full-screen flag takes effect
		// only once setAttributes is called.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		AppUtils.setFullScreenFlag(attrs, Config.SystemSec.iAppFullscreen);
		getWindow().setAttributes(attrs);
	}

	/**
	 * Called by MyApplication.applySkin for every live screen once the new skin is loaded.
	 */
	public void onSkinChanged() {
		// applyTheme is empty here, so a screen without an override keeps its look on a skin
		// change.
		applyTheme();
	}

	/**
	 * Re-reads colours and drawables from SkinManager; the screens override it.
	 */
	public void applyTheme() {
	}
}
