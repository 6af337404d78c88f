/*
 * Click handler for the share dialog list: the clicked position, 0 to 3, becomes the share type.
 * Each branch fills an empty trailing shareType= with the position, adds a timestamp parameter in
 * seconds, shares through ShareManager with the view's iShareListener, and dismisses the dialog.
 * For positions 1 and 2 with a network image, the image is downloaded through HttpManager first
 * and a wait dialog is shown instead of sharing at once. The final URL is stored in iShareUrl,
 * which ShareCallbackImpl reads after a successful share.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.theme.DeviceEnvironment;

import common.util.text.strings.StringUtils2;

final class ShareItemClickListener2 implements AdapterView.OnItemClickListener {

	final CommonWebView webView;
	final String shareUrl;
	final String title;
	final String content;
	final String imageUrl;
	final SlideDialog dialog;
	
	ShareItemClickListener2(CommonWebView id, String vShareUrl, String vTitle, String vContent, String vImageUrl, SlideDialog vDialog) {
		webView = id;
		shareUrl = vShareUrl;
		title = vTitle;
		content = vContent;
		imageUrl = vImageUrl;
		dialog = vDialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A local copy is used, so the field keeps the unmodified URL for later clicks on the same
		// dialog.
		String vShareUrl = shareUrl;
		switch ( arg2 ) {
		case 0:
			// Only a URL that ends exactly in shareType= is filled. page?shareType= becomes
			// page?shareType=0, while page?shareType=5 is left unchanged.
			if ( vShareUrl.endsWith("shareType=") ) {
				vShareUrl += "0";
			}
			// The separator depends on the URL. page gives page?timestamp=N. page? or page?a=1&
			// gives a bare timestamp=N. page?a=1 gives page?a=1&timestamp=N. N is the current Unix
			// time in seconds.
			int index = vShareUrl.indexOf('?');
			if ( index == -1 ) {
				vShareUrl += String.format("?timestamp=%d", System.currentTimeMillis()/1000);
			} else if ( index == vShareUrl.length()-1 || vShareUrl.endsWith("&") ) {
				vShareUrl += String.format("timestamp=%d", System.currentTimeMillis()/1000);
			} else {
				vShareUrl += String.format("&timestamp=%d", System.currentTimeMillis()/1000);
			}
			// Position 0 joins title and content with -- as the share text and passes imageUrl
			// unchanged.
			ShareManager.getInstance().share((Activity)webView.getContext(),0,title,title+"--"+content,vShareUrl,imageUrl, null,webView.iShareListener);
			dialog.dismiss();
			break;
		case 1:
			if ( vShareUrl.endsWith("shareType=") ) {
				vShareUrl += "1";
			}
			index = vShareUrl.indexOf('?');
			if ( index == -1 ) {
				vShareUrl += String.format("?timestamp=%d", System.currentTimeMillis()/1000);
			} else if ( index == vShareUrl.length()-1 || vShareUrl.endsWith("&") ) {
				vShareUrl += String.format("timestamp=%d", System.currentTimeMillis()/1000);
			} else {
				vShareUrl += String.format("&timestamp=%d", System.currentTimeMillis()/1000);
			}
			// A non-network image is replaced by null and the share goes out at once. A network
			// image is fetched first instead.
			if( !StringUtils2.isNetworkUrl(imageUrl) ) {	
				ShareManager.getInstance().share((Activity)webView.getContext(),1,title,content,vShareUrl,null, null,webView.iShareListener);
			} else {
				String sharePath = DeviceEnvironment.externalPath + "/.iBook_tmp123/wxshare";
				// The view receives the download, and the share type, URL, title and content
				// travel with the request. No share call is made in this branch.
				HttpRequest request = new HttpRequest(100, imageUrl, HttpMethod.METHOD_GET, webView, 1, vShareUrl, title, content);
				request.setSavePath(sharePath);
				HttpManager.getInstance().addRequest(request);
				webView.ShowNetWaitDlg("准备分享...");
			}
			dialog.dismiss();
			break;
		case 2:
			if ( vShareUrl.endsWith("shareType=") ) {
				vShareUrl += "2";
			}
			index = vShareUrl.indexOf('?');
			if ( index == -1 ) {
				vShareUrl += String.format("?timestamp=%d", System.currentTimeMillis()/1000);
			} else if ( index == vShareUrl.length()-1 || vShareUrl.endsWith("&") ) {
				vShareUrl += String.format("timestamp=%d", System.currentTimeMillis()/1000);
			} else {
				vShareUrl += String.format("&timestamp=%d", System.currentTimeMillis()/1000);
			}
			// Follows the same path as position 1, with share type 2.
			if( !StringUtils2.isNetworkUrl(imageUrl) ) {	
				ShareManager.getInstance().share((Activity)webView.getContext(),2,title,content,vShareUrl,null, null,webView.iShareListener);
			} else {
				String sharePath = DeviceEnvironment.externalPath + "/.iBook_tmp123/wxshare";
				HttpRequest request = new HttpRequest(100, imageUrl, HttpMethod.METHOD_GET, webView, 2, vShareUrl, title, content);
				request.setSavePath(sharePath);
				HttpManager.getInstance().addRequest(request);
				webView.ShowNetWaitDlg("准备分享...");
			}
			dialog.dismiss();
			break;
		case 3:
			if ( vShareUrl.endsWith("shareType=") ) {
				vShareUrl += "3";
			}
			index = vShareUrl.indexOf('?');
			if ( index == -1 ) {
				vShareUrl += String.format("?timestamp=%d", System.currentTimeMillis()/1000);
			} else if ( index == vShareUrl.length()-1  || vShareUrl.endsWith("&") ) {
				vShareUrl += String.format("timestamp=%d", System.currentTimeMillis()/1000);
			} else {
				vShareUrl += String.format("&timestamp=%d", System.currentTimeMillis()/1000);
			}
			// Position 3 passes imageUrl straight to ShareManager without downloading it.
			ShareManager.getInstance().share((Activity)webView.getContext(),3,title,content,vShareUrl,imageUrl, null,webView.iShareListener);
			dialog.dismiss();
			break;
		}
		// Any other position matches no case, so the dialog stays open and the unchanged URL is
		// stored.
		webView.iShareUrl = vShareUrl;
	}

}
