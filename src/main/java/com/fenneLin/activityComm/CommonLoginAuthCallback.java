/*
 * Turns the result of a WeChat login (tag 0, a String array) or a Weibo login (tag 1, a Bundle)
 * into a redirect URL. That URL is loaded in the login activity's WebView, so the web sign-in
 * continues with the code or tokens. The redirect URIs and stored cookies are read from
 * CommonLogin fields that CommonLoginWebViewClient fills before it starts the native login.
 */
package com.fenneLin.activityComm;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.fenneLin.misc.OauthCallback;
import com.fenneLin.theme.AppLog;

import common.util.text.strings.StringUtils2;

import java.net.URLEncoder;

final class CommonLoginAuthCallback implements OauthCallback {
	final CommonLogin loginActivity;
	
	CommonLoginAuthCallback(CommonLogin login){
		loginActivity=login;
	}
	
	/**
	 * Failure and cancellation do nothing, so the WebView stays on its current page.
	 */
	@Override
	public final void onAuthFailed() {
	}
	
	@Override
	public final void onAuthCancel() {
	}
	
	@Override
	public final void onAuthSuccess(Object result, int tag) {
		if (tag == 0) {
			// strs[0] is sent as code and strs[1] as state, so the array must hold at least two
			// entries.
			String[] strs = (String[])result;
			StringBuilder vUrl = new StringBuilder(loginActivity.wxRedirectUri);
			// With no '?' yet, a '?' is added; a URI already holding '?' but not ending in '&' or
			// '?' gets '&'. So "cb" becomes "cb?state=S&code=C" and "cb?a=1" becomes
			// "cb?a=1&state=S&code=C".
			if(-1 == vUrl.indexOf("?")) {
				vUrl.append('?');
			} else {
				if('&' != vUrl.charAt(vUrl.length()-1)
						&& '?' != vUrl.charAt(vUrl.length()-1)){
					vUrl.append('&');
				}
			}
			vUrl.append("state=");
			vUrl.append(URLEncoder.encode(strs[1]));
			vUrl.append("&code=");
			vUrl.append(URLEncoder.encode(strs[0]));
			AppLog.log("WX vUrl " + loginActivity.wxRedirectUri);
			loginActivity.webView.loadUrl(vUrl.toString());						
		} else if(tag == 1) {
			AppLog.log("WB vUrl " + result.getClass().getName());
			// A Weibo result is used only when a redirect URI was captured and the result is a
			// Bundle; otherwise nothing is loaded.
			if(!StringUtils2.isEmpty(loginActivity.wbRedirectUri)){
				StringBuilder vUrl = new StringBuilder(loginActivity.wbRedirectUri);
				if(result instanceof Bundle){
					Bundle nresult=(Bundle)result;
					if(-1 == vUrl.indexOf("?")) {
						vUrl.append("?");
					} else {
						if('&' != vUrl.charAt(vUrl.length()-1)
								&& '?' != vUrl.charAt(vUrl.length()-1)){
							vUrl.append("&");
						}
					}					
					if(nresult.containsKey("access_token")){
						vUrl.append("access_token=");
						vUrl.append(URLEncoder.encode(nresult.getString("access_token")));					
					}
					if(nresult.containsKey("refresh_token")){
						vUrl.append("&refresh_token=");
						vUrl.append(URLEncoder.encode(nresult.getString("refresh_token")));
					}
					if(nresult.containsKey("expires_in")){
						vUrl.append("&expires_in=");
						// expires_in is appended as it is, unlike the two tokens, which are
						// URL-encoded.
						vUrl.append(String.valueOf(nresult.getString("expires_in")));
					}
					AppLog.log("WB vUrl " + loginActivity.wbRedirectUri);
					// The stored cookies are split on ';' or space, and each non-empty piece is
					// set for the redirect URL's host before that URL is loaded.
					if(StringUtils2.isNotEmpty(loginActivity.cookies)){//微博cookie设置给用户登录界面
						String[] split = loginActivity.cookies.split(";| ");
						for(String item : split){
							if(StringUtils2.isNotEmpty(item))
								CookieManager.getInstance().setCookie(Uri.parse(vUrl.toString()).getHost(), item);
						}
					}
					loginActivity.webView.loadUrl(vUrl.toString());
				}
			}
		}
	}
}
