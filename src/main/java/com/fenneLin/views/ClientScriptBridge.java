/*
 * Object exposed to the page's JavaScript as "Client". The WebView calls these methods on its own
 * background thread rather than the main thread. Each request is wrapped in a task and posted to a
 * main-thread Handler, so listeners and views are touched only there, in the order the page made
 * the calls. The get methods instead answer synchronously on the calling thread, reading the
 * current WebPageListener. Only methods marked @JavascriptInterface are reachable from the page.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The script object "Client" of a CommonWebView's page. The page's calls come on a background
 * thread; each request is posted to the main thread (the tasks beside this file), while a
 * value the page asks for is read and returned at once (0 or "" with no listener).
 */
final class ClientScriptBridge {
	private final CommonWebView webView;
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread the page
	 * called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	ClientScriptBridge(CommonWebView webView) {
		this.webView = webView;
	}

	// ---- requests to the screen (WebViewEventListener)

	@JavascriptInterface
	public void back() {
		handler.post(new BackRequestTask(webView));
	}

	@JavascriptInterface
	public void close() {
		handler.post(new CloseRequestTask(webView));
	}

	@JavascriptInterface
	public void dismiss() {
		handler.post(new DismissRequestTask(webView));
	}

	@JavascriptInterface
	public void menu() {
		handler.post(new MenuRequestTask(webView));
	}

	@JavascriptInterface
	public void refresh() {
		handler.post(new RefreshRequestTask(webView));
	}

	@JavascriptInterface
	public void message(String text) {
		handler.post(new MessageNotifyTask(webView, text));
	}

	@JavascriptInterface
	public void progress(int progress) {
		handler.post(new ScaledProgressTask(webView, progress));
	}

	// ---- accounts

	@JavascriptInterface
	public void baiduLogin() {
		handler.post(new BaiduLoginTask(webView));
	}

	@JavascriptInterface
	public void baiduLoginWithUrls(String successUrl, String failUrl) {
		handler.post(new BaiduLoginWithUrlsTask(webView, successUrl, failUrl));
	}

	@JavascriptInterface
	public void baiduLogout(String logoutUrl) {
		handler.post(new BaiduLogoutTask(webView, logoutUrl));
	}

	@JavascriptInterface
	public void wxAuth(String appId, String scope, String state, String baseUrl) {
		handler.post(new WxAuthTask(webView, appId, scope, state, baseUrl));
	}

	// ---- sharing and downloads

	/**
	 * Shares url (type -1: the user picks the target; 0 to 4: that target); callback names the
	 * page's function told of the result.
	 */
	@JavascriptInterface
	public void share(int type, String url, String title, String desc, String imageUrl, String callback) {
		// Stored directly, before the post, so the callback name is already set when the share
		// task runs on the main thread.
		webView.iCallBackMethodName = callback;
		handler.post(new ShareRunnable(webView, type, url, title, desc, imageUrl));
	}

	/** Asks whether to download a file the page offers (source: where the book comes from). */
	@JavascriptInterface
	public void download(String fileName, String url, long sourceId, boolean finishWhenCancel) {
		handler.post(new DownloadConfirmTask(webView, fileName, url, sourceId, finishWhenCancel));
	}

	@JavascriptInterface
	public void showReadTips(String tips) {
		handler.post(new ClientCallTask(webView, ClientCallTask.READ_TIPS, 0, 0, tips));
	}

	// ---- the reading task (WebPageListener)

	@JavascriptInterface
	public void award() {
		handler.post(new AwardNotifyTask(webView));
	}

	@JavascriptInterface
	public void pageStarted() {
		handler.post(new ClientCallTask(webView, ClientCallTask.PAGE_STARTED, 0, 0, null));
	}

	@JavascriptInterface
	public void loadDelayed(int state) {
		handler.post(new ClientCallTask(webView, ClientCallTask.LOAD_DELAYED, state, 0, null));
	}

	@JavascriptInterface
	public void scrollReported(int bookId, int chapterId) {
		handler.post(new ClientCallTask(webView, ClientCallTask.SCROLL_REPORTED, bookId, chapterId, null));
	}

	@JavascriptInterface
	public void readTimeReported(int bookId, int chapterId, String title) {
		handler.post(new ClientCallTask(webView, ClientCallTask.READ_TIME_REPORTED, bookId, chapterId, title));
	}

	@JavascriptInterface
	public void setAdConfig(String config) {
		handler.post(new ClientCallTask(webView, ClientCallTask.AD_CONFIG, 0, 0, config));
	}

	@JavascriptInterface
	public void setResult(boolean ok) {
		// The boolean rides in the int argument as 1 or 0; ClientCallTask turns it back with first
		// != 0.
		handler.post(new ClientCallTask(webView, ClientCallTask.SET_RESULT, ok ? 1 : 0, 0, null));
	}

	@JavascriptInterface
	public void openUrl(String url) {
		handler.post(new ClientCallTask(webView, ClientCallTask.OPEN_URL, 0, 0, url));
	}

	@JavascriptInterface
	public void chooseImage(String uploadToken) {
		handler.post(new ClientCallTask(webView, ClientCallTask.CHOOSE_IMAGE, 0, 0, uploadToken));
	}

	@JavascriptInterface
	public void hide() {
		handler.post(new ClientCallTask(webView, ClientCallTask.HIDE, 0, 0, null));
	}

	@JavascriptInterface
	public void show() {
		handler.post(new ClientCallTask(webView, ClientCallTask.SHOW, 0, 0, null));
	}

	@JavascriptInterface
	public void confirm() {
		handler.post(new ClientCallTask(webView, ClientCallTask.CONFIRM, 0, 0, null));
	}

	@JavascriptInterface
	public String getAdJson(int bookId, int chapterId) {
		// The field is read once into a local, so the null check and the call see the same
		// listener even if it changes meanwhile. With no listener the page gets an empty string.
		WebPageListener l = webView.onAwardListener;
		return l == null ? "" : l.buildAdJson(bookId, chapterId);
	}

	@JavascriptInterface
	public int getAdMode() {
		WebPageListener l = webView.onAwardListener;
		return l == null ? 0 : l.getAdMode();
	}

	@JavascriptInterface
	public int getContinueRead() {
		WebPageListener l = webView.onAwardListener;
		return l == null ? 0 : l.getContinueRead();
	}

	@JavascriptInterface
	public int getSourceType() {
		WebPageListener l = webView.onAwardListener;
		return l == null ? 0 : l.getSourceType();
	}

	// ---- the H5 book's screen (PageStateListener)

	@JavascriptInterface
	public void setUniqueId(int uniqueId) {
		// The page's id travels in the first int argument; the second and the text are unused for
		// this call.
		handler.post(new ClientCallTask(webView, ClientCallTask.UNIQUE_ID, uniqueId, 0, null));
	}

	@JavascriptInterface
	public void setBookId(int bookId) {
		handler.post(new ClientCallTask(webView, ClientCallTask.BOOK_ID, bookId, 0, null));
	}

	@JavascriptInterface
	public void openSurvey(String url) {
		handler.post(new ClientCallTask(webView, ClientCallTask.OPEN_SURVEY, 0, 0, url));
	}

	@JavascriptInterface
	public void longClickAppDesc() {
		handler.post(new ClientCallTask(webView, ClientCallTask.APP_DESC_LONG_CLICK, 0, 0, null));
	}
}
