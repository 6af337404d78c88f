/*
 * Drives the in-app login WebView. onPageFinished hides the progress bar, keeps the cookies of the
 * first http or https page, and posts OauthPageFinishedTask on the Baidu OAuth page.
 * shouldOverrideUrlLoading intercepts WeChat and Weibo authorize URLs: it saves their redirect_uri
 * on CommonLogin for the auth callback and starts the native login instead. It also intercepts the
 * post_signin URL to complete the login, return the result and close the activity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenneLin.baidupcs.BaiduPCS;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baiduoauth.UrlParams;
import com.fenneLin.misc.AppCoinManager;
import com.fenneLin.views.BaseWebViewClient;

import common.util.text.strings.StringUtils2;

final class CommonLoginWebViewClient extends BaseWebViewClient {
	final CommonLogin loginActivity;

	CommonLoginWebViewClient(CommonLogin login){
		loginActivity=login;
	}

	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		loginActivity.progressBar.setVisibility(View.GONE);
		// Cookies are captured only while CommonLogin.cookies is empty, so later pages never
		// overwrite the first set.
		if(TextUtils.isEmpty(loginActivity.cookies)&&StringUtils2.isNotEmpty(url)&&(url.startsWith("http://")||url.startsWith("https://"))){
			loginActivity.cookies=CookieManager.getInstance().getCookie(url);
		}
		if(url.contains("openapi.baidu.com/oauth")){
			// The injection is posted rather than run inline, so it happens after this callback
			// returns, on the WebView's thread.
			view.post(new OauthPageFinishedTask(this,view));
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true in these branches keeps the WebView from loading the intercepted URL
		// itself.
		if(url.startsWith("https://open.weixin.qq.com")){//微信授权登录
			Uri uri=Uri.parse(url);
			String query=uri.getEncodedQuery();
			// The query is decoded into a Bundle, and any key missing from it reads back as null.
			Bundle bd = UrlParams.decodeQuery(query);
			loginActivity.wxRedirectUri = bd.getString("redirect_uri");
			String appid=bd.getString("appid");
			String scope=bd.getString("scope");
			String state=bd.getString("state");
			AppCoinManager.getInstance().loginWeixin(loginActivity, appid, scope, state, loginActivity.callback);
			return true;
		}else if(url.startsWith("https://api.weibo.com")&&url.indexOf("novelhub.example")!=-1){
			Uri uri=Uri.parse(url);
			String query=uri.getEncodedQuery();
			Bundle bd = UrlParams.decodeQuery(query);
			loginActivity.wbRedirectUri = bd.getString("redirect_uri");
			String appkey=bd.getString("client_id");
			String scope=bd.getString("scope");
			String state=bd.getString("state");
			AppCoinManager.getInstance().loginWeibo(loginActivity, appkey, scope, loginActivity.callback);
			return true;
		}else if(url.startsWith("http://sso.novelhub.example/post_signin")){//直接登录，参数以&分割
			Uri uri=Uri.parse(url);
			String query=uri.getEncodedQuery();
			Bundle bd = UrlParams.decodeQuery(query);		
			String provider=bd.getString("provider"); 
			// The Baidu token update runs only when provider is baidu and file sync is not yet
			// logged in. The auth listener is created first when absent, so onComplete has a
			// target.
			if(!TextUtils.isEmpty(provider)&&provider.equalsIgnoreCase("baidu")){
				if(!FileSynHelper.getInstance().isLogin(loginActivity)){//如果cookie登陆了百度账号，顺便更新一下百度登录状态(token)
					BaiduPCS pcs=BaiduPCS.getInstance(loginActivity);
					if(pcs.getOauthClient().getAuthListener()==null){
						pcs.getOauthClient().initAuthListener(loginActivity);
					}
					pcs.getOauthClient().getAuthListener().onComplete(bd);
				}
			}
			if(!CommonLogin.processLoginResult(loginActivity,bd)){//登陆或绑定失败
				Toast.makeText(loginActivity.getApplicationContext(),"~~登录失败~~",Toast.LENGTH_SHORT).show();
			}
			else {
				// On success the login state is cleared, and the result is returned with RESULT_OK
				// under "default_intent_key" before finishing. On failure the activity stays open
				// after the toast.
				CommonLogin.clearLoginState();
				Intent intent=new Intent();
				intent.putExtra("default_intent_key", loginActivity.resultKey);
				loginActivity.setResult(Activity.RESULT_OK, intent);
				loginActivity.finish();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
