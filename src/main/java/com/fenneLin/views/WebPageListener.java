package com.fenneLin.views;

/**
 * The reading-task side of a CommonWebView's script object "Client" (see ClientScriptBridge): the
 * reward round, the reading reports and the page's own requests. Values go back to the page at
 * once; everything else reaches the listener on the main thread.
 */
public interface WebPageListener {
	/** Client.award(): the page granted a reward. */
	void onAward();

	/** Client.pageStarted(): a task round starts on the page now shown. */
	void onPageStarted();

	/** Client.loadDelayed(state): the page's content came late (state 1: it is there now). */
	void onLoadDelayed(int state);

	/** Client.scrollReported(book, chapter): a chapter was scrolled into view. */
	void onScrollReported(int bookId, int chapterId);

	/** Client.readTimeReported(book, chapter, title): a chapter was read long enough. */
	void onReadTimeReported(int bookId, int chapterId, String title);

	/** Client.setAdConfig(json): the rules of the page's ad round. */
	void parseAdConfig(String config);

	/** Client.getAdJson(book, chapter): the ad clicks of the round, as JSON ("" for none). */
	String buildAdJson(int bookId, int chapterId);

	/** Client.getAdMode() */
	int getAdMode();

	/** Client.getContinueRead() */
	int getContinueRead();

	/** Client.getSourceType() */
	int getSourceType();

	/** Client.setResult(ok): the result the screen returns. */
	void setResultAndFinish(boolean result);

	/** Client.openUrl(url): true when the listener took the address; else the page loads it. */
	boolean handleUrl(String url);

	/** Client.chooseImage(token): a picture to pick and upload with the token. */
	void chooseImage(String uploadToken);

	/** Client.hide(): the page shows a panel of its own; the back key is left to it. */
	void onHide();

	/** Client.show(): the page's panel closed without a choice. */
	void onShow();

	/** Client.confirm(): the page's panel closed with a choice. */
	void onConfirm();
}
