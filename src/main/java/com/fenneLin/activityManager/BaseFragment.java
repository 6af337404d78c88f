/*
 * Gives every page the host activity under three field names, all set together in onAttach and
 * null before it. It also supplies empty hooks that the host calls for keys, theming, menu and
 * page changes, and background tasks.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fenneLin.util.AsyncTaskCallback;

/**
 * Base of the pages of the main screen and of the other fragment screens. The host activity
 * forwards keys, theme changes, menu changes and refresh requests through these hooks.
 */
public class BaseFragment extends Fragment implements AsyncTaskCallback {
	/** The activity the fragment is attached to (set in onAttach). */
	public Activity activity;
	/** The same activity, under the name the book bar's pages use. */
	public Activity hostActivity;
	/** The same activity, under the name the push history page uses. */
	public Activity context;
	/** The page's view, kept by the pages that reuse it when their view is made again. */
	protected View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The three fields are aliases of one object; pages read whichever name they use, so all
		// must be set here.
		this.activity = activity;
		this.hostActivity = activity;
		this.context = activity;
	}

	/**
	 * Re-reads colours and drawables from SkinManager; the pages override it.
	 */
	public void applyTheme(boolean change) {
	}

	/**
	 * Returns true when the page consumed the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default false leaves the key for the host activity to handle.
		return false;
	}

	public boolean isViewCreated() {
		// True only between the creation of the view and its destruction, since getView returns
		// null outside that span.
		return getView() != null;
	}

	/**
	 * Called after the sliding menu of the host was opened or closed.
	 */
	public void onMenuStateChanged() {
	}

	/**
	 * Called when the signed-in user or the portrait changed.
	 */
	public void refreshUserHead() {
	}

	/**
	 * Called when the page becomes the current one of the pager.
	 */
	public void refreshPage() {
	}

	/**
	 * Work of a BackgroundTask started with this screen as its callback; the screens that start
	 * one override these three.
	 */
	@Override
	public Object onDoTask(Object... params) {
		// Pages that do not override this return no result.
		return null;
	}

	@Override
	public void onProgressUpdate(Object... values) {
	}

	@Override
	public void onComplete(Object result, boolean interrupted) {
	}
}
