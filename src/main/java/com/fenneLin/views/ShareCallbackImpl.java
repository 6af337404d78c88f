/*
 * Share result listener that answers the page and updates share state. Each outcome calls the
 * JavaScript function named in the view's iCallBackMethodName once, with code 1 for success and
 * code 0 for failure or cancel. Success also records and rewards iShareUrl and applies the
 * VipManager batch and popup effects. Failure and cancel only switch both flags off.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.text.TextUtils;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.share.ShareHelper;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.misc.VipManager;
import com.fenneLin.theme.AppUtils;

final class ShareCallbackImpl implements OnLoadListener {

	final CommonWebView webView;
	
	ShareCallbackImpl(CommonWebView view) {
		webView = view;
	}
	
	@Override
	public void onSuccess() {
		ShareHelper.recordShare(webView.iShareUrl);
		if( !TextUtils.isEmpty(webView.iCallBackMethodName) ) {
			// With the name cb, the page runs javascript:cb({code:1,msg:...}) through loadUrl.
			String jsCall = webView.iCallBackMethodName + "({code:1,msg:\"分享成功\"})";
			jsCall = "javascript:" + jsCall;
			webView.loadUrl(jsCall);
			// The name is cleared so that a later result cannot call the same page function again.
			webView.iCallBackMethodName = null;
		}
		BookStoreManager.getInstance().requestShareReward(webView.iShareUrl, new ShareDataCallback(this));
		// A batch share adds one download chance, switches batch off and finishes the activity.
		// The popup check below still runs afterwards.
		if( VipManager.isBatchEnabled() ) {
			VipManager.setDownloadChance(VipManager.getDownloadChance() + 1);
			VipManager.setBatchEnabled(false);
			((Activity)webView.getContext()).finish();
		}
		if( VipManager.isPopupEnabled() ) {
			BookStoreManager.getInstance().reportSvipShare(webView.getUrl());
			// The time is stored and the state refreshed only when AppUtils.isSameDay is false for
			// the stored svip_share_time_v1 value, which reads as 0 when unset. The report above
			// runs on every success.
			if( !AppUtils.isSameDay(Config.GetLong("svip_share_time_v1", 0)) ) {
				Config.PutLong("svip_share_time_v1", System.currentTimeMillis());
				BookStoreManager.getInstance().refreshSvipState();
			}
		}
	}

	@Override
	public void onFailure() {
		// Both flags are switched off, so a later share does not carry them over.
		VipManager.setBatchEnabled(false);
		VipManager.setPopupEnabled(false);
		if( !TextUtils.isEmpty(webView.iCallBackMethodName) ) {
			String jsCall = webView.iCallBackMethodName + "({code:0,msg:\"分享失败\"})";
			jsCall = "javascript:" + jsCall;
			webView.loadUrl(jsCall);
			webView.iCallBackMethodName = null;
		}
	}

	@Override
	public void onCancel() {
		VipManager.setBatchEnabled(false);
		VipManager.setPopupEnabled(false);
		if( !TextUtils.isEmpty(webView.iCallBackMethodName) ) {
			String jsCall = webView.iCallBackMethodName + "({code:0,msg:\"分享失败\"})";
			jsCall = "javascript:" + jsCall;
			webView.loadUrl(jsCall);
			webView.iCallBackMethodName = null;
		}
	}

}
