/*
 * Hosts a web page in a WebView inside a fragment, fetching a login URL over HTTP when no URL is
 * passed in. Every live instance is kept on a static stack so that pages opened from one another
 * can be closed, refreshed or reloaded together. DuibaWebViewClient reads page links and calls
 * back into the stack helpers and share fields here, DuibaWebChromeClient forwards titles, and
 * ShareMenuItemClickListener2 triggers sharing. HTTP results return through onComplete keyed by
 * request id: 1000 for the login URL and 1001 for a downloaded share icon. onCreateView must run
 * first, since it creates the stack, pushes the instance and builds the views the other methods
 * use.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActionMenuDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.utils.QQShare;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.Iterator;
import java.util.Stack;

import common.util.text.strings.StringUtils2;

public final class DuibaWebFragment extends BaseFragment implements View.OnClickListener,HttpResultListener{
	protected String url;
	protected CommonWebView webView;
	protected ShareCallback2 shareCallback;
	/**
	 * Non-null from construction; the web view client checks it before handling share and login
	 * links.
	 */
	protected ReloadCallback reloadCallback=new FragmentReloadCallback(this);;
	protected String shareTitle;
	protected String shareContent;
	protected String shareDesc;
	protected String shareLink;
	/**
	 * When set, onResume loads the URL from the activity's intent instead of the current page. It
	 * is set on the root fragment by the back-to-root-and-refresh link and cleared by onResume or
	 * by a URL returned in onActivityResult.
	 */
	protected Boolean needReloadRoot=false;
	/**
	 * Set by markOthersForRefresh on the other stacked pages; onResume then reloads the current
	 * page once and clears it.
	 */
	protected Boolean needRefresh=false;
	protected Bitmap shareIcon;
	/**
	 * Shared by all instances, so at most one progress dialog exists at a time; onComplete for
	 * request 1001 dismisses and clears it.
	 */
	protected static Dialog loadingDialog;
	/**
	 * Every created fragment, with the oldest at index 0. The stack is created lazily in
	 * onCreateView, so the static helpers rely on at least one fragment having been created.
	 */
	static Stack<DuibaWebFragment> fragmentStack;
	NetRequestEmptyView emptyView;
	/**
	 * stype goes straight to ShareManager, along with the fields filled from the page's share link
	 * and, for image shares, the downloaded icon.
	 */
	void share(final int stype){
		ShareManager.getInstance().share(activity, stype, shareLink, shareDesc, shareTitle, shareContent, shareIcon, null);
	}
	/**
	 * Pops and finishes every fragment above index 0, leaving only the root. With 3 fragments the
	 * loop runs for s=2 and s=1, closing two; the pops take from the top of the stack, not
	 * necessarily the caller.
	 */
	static void finishAllButRoot(){
		for(int s=fragmentStack.size()-1;s>0;--s){
			DuibaWebFragment f=fragmentStack.pop();
			f.activity.finish();
		}
	}
	/**
	 * Removes the fragment from the stack before finishing its activity; null is ignored.
	 */
	static void finishPage(DuibaWebFragment f){
		if(f!=null){
			fragmentStack.remove(f);
			f.activity.finish();
		}
	}
	/**
	 * Flags every other stacked fragment so it reloads on its next onResume, while this fragment
	 * keeps its current page.
	 */
	final void markOthersForRefresh(){
		int s=fragmentStack.size();
		for(int i=0;i<s;++i){
			DuibaWebFragment f=fragmentStack.get(i);
			if(f!=this){
				f.needRefresh=true;
			}
		}
	}
	/**
	 * Calls the reload callback only when both a share title and a share link have been parsed
	 * from the page.
	 */
	public final void reloadIfShared(){
		if(StringUtils2.isNotEmpty(shareTitle)&&StringUtils2.isNotEmpty(shareLink)){
			reloadCallback.onReload();
		}
	}
	public final void setShareCallback(ShareCallback2 l){
		shareCallback=l;
	}
	protected final void notifyTitle(String title){
		if(shareCallback!=null&&StringUtils2.isNotEmpty(title)) shareCallback.onTitleChanged(title);
	}
	/**
	 * Only the first message is used, and at least one must be given or msgs[0] throws. Nothing is
	 * shown if a dialog already exists or the activity is finishing.
	 */
	protected final void showLoading(final String...msgs) {
		if(loadingDialog==null&&!activity.isFinishing()){
			loadingDialog=ActionMenuDialog.showProgress(activity, msgs[0], new Object[0]);	
		}
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and closes this page with a result; other keys go to the base
		// class.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public final void closeWithResult(){
		final Intent result=new Intent();
        // Sets result code 99 with an empty intent before finishing, so a caller that started this
        // page for a result receives code 99.
        activity.setResult(99,result);
        finishPage(this);
	}
	@Override
	public final void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    	// QQShare sees every result first so its own share flow can complete.
    	QQShare.onActivityResult(requestCode, resultCode, data);
        // Result code 100 with a url extra comes from a child page closed through a dbbackrefresh
        // link. This page then loads that URL and drops any pending root reload.
        if(resultCode==100&&data.getStringExtra("url")!=null){
            url=data.getStringExtra("url");
        	webView.loadUrl(url);
        	needReloadRoot=false;
        }
	}
	@Override
	public final void onClick(View v) {
		// Retry on the empty view requests the login URL again with id 1000 and shows the empty
		// view in state 1 while it waits.
		if(v==emptyView){
			/*取登陆url*/
			String url="http://api.reader.example/api/duiba/login";
			HttpManager.getInstance().sendRequest(new HttpRequest(1000,url,HttpMethod.METHOD_GET,this),false);
			emptyView.setState(1, new String[0]);
		}

	}
	@Override
	public final void onComplete(int id, int successCode, Object obj, Object userdata) {
		// For id 1000, a 200 result carries the URL to load in obj; any other code moves the empty
		// view to state 2.
		if(id==1000){
			if(successCode==200){
	        	url=(String)obj;
	        	webView.loadUrl(url);
			}else{
				emptyView.setState(2, new String[0]);
			}
		}else if(id==1001){
			// Id 1001 is the share icon download started from the share menu, and the loading
			// dialog is closed whatever the outcome.
			if(loadingDialog!=null) {loadingDialog.dismiss();loadingDialog=null;}
			if(successCode==200){
				// userdata carries the share type chosen in the menu, and obj is the path of the
				// downloaded file, which is decoded into the icon before sharing.
				int type=(Integer)userdata;
				shareIcon=AppUtils.decodeSampledPath((String)obj,-1,-1);
				share(type);
			}else{
				Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			}
			}
		}
	@Override
	public final void onUpdate(int id, int totalLen, int currentLen, Object userdata) {}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first fragment ever created makes the static stack, and each new one is pushed on
		// top.
		if(fragmentStack==null) fragmentStack=new Stack<DuibaWebFragment>();
		fragmentStack.push(this);
		// Without arguments, url stays null and the login URL is requested below.
		if(getArguments()!=null)
		url=getArguments().getString("url");
        rootView = inflater.inflate(R.layout.shoppingmall_webview, null);
        emptyView=(NetRequestEmptyView)rootView.findViewById(R.id.netrequest_emptyview);
		emptyView.setOnRetryClickListener(this);
        webView =(CommonWebView) rootView.findViewById(R.id.content_wv);
        
        WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT > 8) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		// userAgent is static, so the suffix is appended once to the first web view's default
		// string and reused by every later instance.
		if(userAgent==null) userAgent=webView.getSettings().getUserAgentString()+" Duiba/1.0.7";
		webView.getSettings().setUserAgentString(userAgent);
		webView.setWebChromeClient(new DuibaWebChromeClient(this));
		webView.setWebViewClient(new DuibaWebViewClient(this));
		if(Config.ReaderSec.iNightmode){ webView.setBackgroundColor(0xFF282828);}else{ webView.setBackgroundColor(0xFFEDEDED);}
		// A URL from the arguments loads directly; otherwise request 1000 is queued for the login
		// URL, which onComplete then loads.
		if(StringUtils2.isNotEmpty(url)){
			webView.loadUrl(url);
		}else{
			/*取登陆url*/
			final String url="http://api.reader.example/api/duiba/login";
			HttpManager.getInstance().addRequest(new HttpRequest(1000,url,HttpMethod.METHOD_GET,this));
		}
		// The empty view starts visible in state 1 on both paths, and DuibaWebViewClient hides it
		// when a page finishes loading.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(1, new String[0]);
        return rootView;
    }
 
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Removes every reference to this instance, matched by identity, so the stack size checks
		// in the web view client count only live pages.
		for(Iterator<DuibaWebFragment> ite=fragmentStack.iterator();ite.hasNext();){
			if(ite.next()==this){
				ite.remove();
			}
		}
	}
	@Override
	public final void onResume(){
		super.onResume();
		// Checks run in priority order. A pending root reload loads the intent's URL; otherwise a
		// pending refresh reloads the page; otherwise the page's onDBNewOpenBack script hook is
		// called if the page defines one.
		if(needReloadRoot){
    		url=activity.getIntent().getStringExtra("url");
			webView.loadUrl(url);
			needReloadRoot=false;
		}else if(needRefresh){
			webView.reload();
			needRefresh=false;
		}else{
			webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
		}
	}
	/**
	 * Shared user agent string, built on first use in onCreateView.
	 */
	private static String userAgent;

}
