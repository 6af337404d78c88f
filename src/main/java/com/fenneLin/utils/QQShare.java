/*
 * Each share goes through ShareApps with the QQ or Qzone target, and ShareManager is told the
 * outcome. A send that ShareApps reports as done counts as a success at once, and a refused one
 * counts as a failure. An answer that comes later through the screen's activity result has to be
 * passed to onActivityResult, which counts RESULT_OK as a success and any other result code as a
 * cancellation.
 */
package com.fenneLin.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.misc.ShareManager;
import com.fenneLin.outside.ShareApps;

/**
 * Shares to a QQ friend or to Qzone. QQ answers a share through the activity result of the screen
 * that started it (request REQUEST_QQ_SHARE), which onActivityResult reads; a share that QQ takes
 * at once is reported at once.
 */
public final class QQShare {
	public static final int REQUEST_QQ_SHARE = 10103;

	private QQShare() {
	}

	/** A page to a QQ friend: title, summary, address, a picture file and the app's name. */
	public static void shareToQQ(Activity activity, String title, String summary, String url, String imagePath,
			String appName) {
		report(ShareApps.send(ShareApps.QQ, title, summary, url, imagePath));
	}

	public static void shareToQzone(Activity activity, String title, String summary, String url, String imagePath) {
		report(ShareApps.send(ShareApps.QZONE, title, summary, url, imagePath));
	}

	/** QQ's answer to a share, if the result is one. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored, so a screen can pass every result in.
		if (requestCode == REQUEST_QQ_SHARE) {
			if (resultCode == Activity.RESULT_OK) {
				ShareManager.getInstance().onShareSucceeded();
			} else {
				ShareManager.getInstance().onShareCanceled();
			}
		}
	}

	private static void report(boolean sent) {
		if (sent) {
			ShareManager.getInstance().onShareSucceeded();
		} else {
			ShareManager.getInstance().onShareFail();
		}
	}
}
