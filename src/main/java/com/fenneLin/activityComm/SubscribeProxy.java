/*
 * Relays a subscription flow. onCreate opens the given url in SurveyWebView as request 100, and a
 * successful return triggers a VIP-state refresh under a progress dialog. onVipStateChanged closes
 * that dialog, reports RESULT_OK only if the user is now VIP, and finishes. Every other path
 * finishes with the RESULT_CANCELED set up front.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.misc.VipManager;
import com.fenneLin.misc.VipStateListener;

import common.util.text.strings.StringUtils2;

public class SubscribeProxy extends BaseActivity implements VipStateListener, DialogInterface.OnCancelListener {
	/**
	 * Static, so all instances share it; the null check in onActivityResult keeps a second dialog
	 * from opening while one is held.
	 */
	private static Dialog progressDialog;
	@Override
	public final void onVipStateChanged() {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (VipManager.getInstance().isVip())
			setResult(Activity.RESULT_OK);
		finish();
	}
	/**
	 * Only a RESULT_OK from request 100 continues; anything else ends the proxy with the cancelled
	 * result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 100 || resultCode != Activity.RESULT_OK){
			finish();
		} else {
			VipManager.getInstance().requestVipState(true, this);
			// No dialog is opened while finishing. Cancelling the dialog finishes the activity
			// through onCancel.
			if (progressDialog == null && !isFinishing()) {
				progressDialog = ActionMenuDialog.showProgress(this, "同步信息...", this);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_CANCELED);
		String subscribeUrl = getIntent().getStringExtra("url");
		if (StringUtils2.isEmpty(subscribeUrl)) {
			finish();
			return;
		}
		
		Intent intent = new Intent(this, SurveyWebView.class);
		intent.putExtra("url", subscribeUrl);
		startActivityForResult(intent, 100);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

}
