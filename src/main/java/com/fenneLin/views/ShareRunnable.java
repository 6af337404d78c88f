/*
 * Runnable that shares with a given type or, for type -1, opens the share dialog through
 * ShowShareDlg. For other types it builds the final URL with the same shareType and timestamp
 * rules as the list click handler, stores it in iShareUrl, and then routes by type.
 */
package com.fenneLin.views;

import android.app.Activity;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.theme.DeviceEnvironment;

import common.util.text.strings.StringUtils2;

final class ShareRunnable implements Runnable{

	final CommonWebView webView;
	final int shareType;
	final String url;
	final String title;
	final String desc;
	final String imageUrl;
	
	ShareRunnable(CommonWebView id, int vShareType, String vUrl, String vTitle, String vDesc, String vImageUrl) {
		webView = id;
		shareType = vShareType;
		url = vUrl;
		title = vTitle;
		desc = vDesc;
		imageUrl = vImageUrl;
	}
	
	public void run() {
		if ( shareType == -1 ) {
			webView.ShowShareDlg(url, title, desc, imageUrl);
		} else {
			String vUrl = url;
			if ( vUrl.endsWith("shareType=") ) {
				// The type number itself is appended, so type 4 turns page?shareType= into
				// page?shareType=4.
				vUrl += shareType;
			}
			int index = vUrl.indexOf('?');
			if ( index == -1 ) {
				vUrl += String.format("?timestamp=%d", System.currentTimeMillis()/1000);
			} else if ( index == vUrl.length()-1 || vUrl.endsWith("&") ) {
				vUrl += String.format("timestamp=%d", System.currentTimeMillis()/1000);
			} else {
				vUrl += String.format("&timestamp=%d", System.currentTimeMillis()/1000);
			}
			// The URL is stored before any share call, even for types without a case, so
			// ShareCallbackImpl sees this URL.
			webView.iShareUrl = vUrl;
			switch ( shareType ) {
			case 0:
				// Type 0 sends title--desc as the text, together with imageUrl.
				ShareManager.getInstance().share((Activity)webView.getContext(),shareType,title,title+"--"+desc,vUrl,imageUrl, null,webView.iShareListener);
				break;
			case 1:
			case 2:
				// Types 1 and 2 download a network image first, with the view as receiver, and
				// show a wait dialog. Any other image value is replaced by null.
				if( !StringUtils2.isNetworkUrl(imageUrl) ) {	
					ShareManager.getInstance().share((Activity)webView.getContext(),shareType,title,desc,vUrl,null, null,webView.iShareListener);
				} else {
					String sharePath = DeviceEnvironment.externalPath + "/.iBook_tmp123/wxshare";
					HttpRequest tRequest = new HttpRequest(100,imageUrl,HttpMethod.METHOD_GET, webView,shareType,vUrl,title,desc);
					tRequest.setSavePath(sharePath);
					HttpManager.getInstance().addRequest(tRequest);
					webView.ShowNetWaitDlg("准备分享...");
				}
				break;
			case 3:
			case 4:
				ShareManager.getInstance().share((Activity)webView.getContext(),shareType,title,desc,vUrl,imageUrl,null,webView.iShareListener);
				break;
			// Unknown types share nothing, yet iShareUrl has already been updated.
			default:
				break;
			}
		}
	}
}
