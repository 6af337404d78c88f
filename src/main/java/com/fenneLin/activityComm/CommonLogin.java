/*
 * Hosts a web view that shows a sign-in page, and turns the page's result into the app's signed-in
 * user. onCreate wires the views, reads the request code, applies the theme and only then loads
 * getLoginUrl; subclasses override getLoginUrl to show another page. processLoginResult stores the
 * user and tells the menu, and clearLoginState drops the per-sign-in static fields. Because those
 * fields are static and shared by every instance, only one sign-in at a time can be tracked.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.entity.User;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.misc.OauthCallback;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.CommonWebView;

/**
 * The account's sign-in screen, a plain stand-in for the account service. It shows the sign-in
 * page of the book server; when the page goes to the sign-in result address
 * (post_signin?provider=&userid=&nickname=&portrait=, see CommonLoginWebViewClient) the user is
 * kept as the signed-in one (InforSyn), the menu is told, and the screen returns RESULT_OK with
 * its request code ("default_intent_key"). WeChat and Weibo sign-ins go through AppCoinManager
 * and come back to callback. Cmcc_Login, Ydx_Login and Activity_SignIn are the same screen on
 * another page.
 */
public class CommonLogin extends BaseActivity implements View.OnClickListener {
	/** "true" after a sign-in, until the menu has refreshed the membership (MenuFragment). */
	public static String loginRefreshFlag = "false";
	/** Of the sign-in in progress: the page's cookies, and the WeChat and Weibo return pages. */
	static String cookies;
	static String wxRedirectUri;
	static String wbRedirectUri;

	CommonWebView webView;
	View progressBar;
	final OauthCallback callback = new CommonLoginAuthCallback(this);
	/** The request code the screen was opened with, returned with the result. */
	int resultKey;
	private ImageView backButton;
	private AlignedTextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_login);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.applyTitleStyle();
		titleView.setAlignMode(2);
		titleView.setAlignedText(getTitleText());
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		progressBar = findViewById(R.id.webview_progress);
		webView = (CommonWebView) findViewById(R.id.content_wv);
		webView.setWebViewClient(new CommonLoginWebViewClient(this));
		// The request code is -1 when the opener gave none.
		resultKey = getIntent().getIntExtra("default_intent_key", -1);
		// applyTheme must follow the lookups above, because it uses titleView and backButton.
		applyTheme();
		// The page is loaded last, after the web view client is set, so the client sees the very
		// first navigation.
		webView.loadUrl(getLoginUrl());
	}

	/** The page shown: the book server's sign-in page for the asked scope. */
	String getLoginUrl() {
		String scope = getIntent().getStringExtra("scope");
		// With no "scope" extra, the scope is "all". The value is URI-encoded, so a scope of "a b"
		// is sent as "a%20b".
		return ConnectionHelper.getServerUrl() + "/user/login.html?scope=" + Uri.encode(scope == null ? "all" : scope);
	}

	String getTitleText() {
		return "登录";
	}

	@Override
	public void applyTheme() {
		View titleLayout = findViewById(R.id.title_text_container);
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		titleView.setAlignedTextColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// The toolbar's back button reports a cancelled sign-in to the opener.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Signs in with the result page's values: "userid" (a number above 0), "nickname" and
	 * "portrait". False when there is no user id.
	 */
	static boolean processLoginResult(CommonLogin activity, Bundle result) {
		long userId;
		try {
			// A missing "userid" reads as "0" and is refused below. A non-number such as "abc"
			// fails the parse. In both cases the method returns false and no user is stored.
			userId = Long.parseLong(result.getString("userid", "0"));
		} catch (NumberFormatException e) {
			return false;
		}
		// Zero and negative ids, such as "-5", are refused as well.
		if (userId <= 0) {
			return false;
		}
		User user = new User();
		user.setUserId(userId);
		user.setNickName(result.getString("nickname", ""));
		user.setPortrait(result.getString("portrait", ""));
		InforSyn.getInstance().setUser(user);
		loginRefreshFlag = "true";
		// the menu shows the signed-in user
		if (MenuFragment.getInstance() != null) {
			MenuFragment.getInstance().onLoginResult(true, false);
		}
		return true;
	}

	/** Forgets the sign-in that just ended: its cookies and return pages. */
	static void clearLoginState() {
		// These fields are static, so they keep their values across screens until this runs.
		cookies = null;
		wxRedirectUri = null;
		wbRedirectUri = null;
	}

	/** Fits the cloud disk's authorisation page to the screen's width. */
	static void injectOauthScript(WebView view) {
		// Runs a script in the loaded page that appends a viewport meta tag set to the device
		// width at scale 1. The page must already have a head element.
		view.loadUrl("javascript:(function(){var m=document.createElement('meta');m.name='viewport';"
				+ "m.content='width=device-width,initial-scale=1';document.head.appendChild(m);})()");
	}
}
