/*
 * A singleton holds the reviewed flag, loaded from Config by init, and one pending message with
 * its button text. showConfirmDialog shows the dialog only when the given activity is on top of
 * the stack and not finishing. Otherwise it stores the text for showPending, replacing any request
 * already waiting. ReviewDialogCallback sets reviewed, which stops both paths.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;

/**
 * The request for a review in the app market. It is asked until the user goes to the market
 * once. A request made while its screen is covered (the reader is still on top) waits until the
 * screen shows again and calls showPending.
 */
public final class DialogManager {
	static final String KEY_REVIEWED = "syspref_market_reviewed";
	/**
	 * Label of the second button; any answer other than the first button leaves reviewed false, so
	 * the request comes again.
	 */
	private static final String LATER = "以后再说";
	private static DialogManager instance;
	boolean reviewed;
	private String pendingMessage;
	private String pendingConfirm;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void init() {
		// Should run before showConfirmDialog; until it does, reviewed is false and the request
		// can be shown.
		reviewed = Config.GetBoolean(KEY_REVIEWED, false);
	}

	/**
	 * Asks for a review, now or once activity shows again. Returns false when no review is asked
	 * for any more.
	 */
	public boolean showConfirmDialog(String message, String confirm, Activity activity) {
		if (reviewed) {
			return false;
		}
		ActivityStackManager.getInstance();
		if (activity.isFinishing() || ActivityStackManager.getTopActivity() != activity) {
			pendingMessage = message;
			pendingConfirm = confirm;
			// Returns true even though nothing is shown yet, because the request will be offered
			// when showPending runs.
			return true;
		}
		show(message, confirm, activity);
		return true;
	}

	/**
	 * Shows the request that waited for activity, if any.
	 */
	public void showPending(Activity activity) {
		if (pendingMessage == null) {
			return;
		}
		String message = pendingMessage;
		String confirm = pendingConfirm;
		// Cleared before showing, so a pending request is offered at most once, even when it is
		// dropped here for a finishing activity.
		pendingMessage = null;
		pendingConfirm = null;
		// Checked again because the user may have reviewed between storing the request and now.
		if (!reviewed && !activity.isFinishing()) {
			show(message, confirm, activity);
		}
	}

	/**
	 * Offers the book to the apps that share text.
	 */
	public void showShareDialog(Ydx_BsBookDetail_v2 activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is the book name; the text wraps the name in 《》 and appends the intro
		// directly, with no separator.
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getDetailInfo().iBookName);
		intent.putExtra(Intent.EXTRA_TEXT, "《" + activity.getDetailInfo().iBookName + "》"
				+ activity.getDetailInfo().iIntro);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	private void show(String message, String confirm, Activity activity) {
		// The callback gets this manager, so a confirm can set reviewed directly.
		DialogBuilder.showDefaultDialog(activity, true).setTitle(message)
				.setButtons(confirm, LATER).setCallback(new ReviewDialogCallback(this, activity));
	}
}
