/*
 * Runs one page-originated call on the main thread, picking its target from op. Opcode ranges
 * decide the receiver: READ_TIPS is handled by the web view itself, codes from UNIQUE_ID upward go
 * to PageStateListener, and all others go to WebPageListener. Each listener field is read when the
 * task runs, not when it is posted.
 */
package com.fenneLin.views;

/**
 * One call of the page's script object (ClientScriptBridge), made on the main thread: op says
 * which, and the numbers and text are its arguments. A call without its listener is dropped.
 */
final class ClientCallTask implements Runnable {
	static final int READ_TIPS = 1;
	static final int PAGE_STARTED = 2;
	static final int LOAD_DELAYED = 3;
	static final int SCROLL_REPORTED = 4;
	static final int READ_TIME_REPORTED = 5;
	static final int AD_CONFIG = 6;
	static final int SET_RESULT = 7;
	static final int OPEN_URL = 8;
	static final int CHOOSE_IMAGE = 9;
	static final int HIDE = 10;
	static final int SHOW = 11;
	static final int CONFIRM = 12;
	static final int UNIQUE_ID = 13;
	static final int BOOK_ID = 14;
	static final int OPEN_SURVEY = 15;
	static final int APP_DESC_LONG_CLICK = 16;

	final CommonWebView webView;
	final int op;
	final int first;
	final int second;
	final String text;

	ClientCallTask(CommonWebView webView, int op, int first, int second, String text) {
		this.webView = webView;
		this.op = op;
		this.first = first;
		this.second = second;
		this.text = text;
	}

	@Override
	public void run() {
		if (op == READ_TIPS) {
			webView.showReadTips(text);
		} else if (op >= UNIQUE_ID) {
			PageStateListener state = webView.iPageStateListener;
			if (state == null) {
				return;
			}
			switch (op) {
			case UNIQUE_ID:
				state.setUniqueId(first);
				break;
			case BOOK_ID:
				state.setBookId(first);
				break;
			case OPEN_SURVEY:
				state.openSurvey(text);
				break;
			// Reached only by APP_DESC_LONG_CLICK, or any higher number.
			default:
				state.performAppDescLongClick();
				break;
			}
		} else {
			WebPageListener page = webView.onAwardListener;
			if (page == null) {
				// Without a page listener, OPEN_URL still opens the address in this web view;
				// every other call is dropped.
				if (op == OPEN_URL) {
					webView.loadUrl(text);
				}
				return;
			}
			switch (op) {
			case PAGE_STARTED:
				page.onPageStarted();
				break;
			case LOAD_DELAYED:
				page.onLoadDelayed(first);
				break;
			case SCROLL_REPORTED:
				page.onScrollReported(first, second);
				break;
			case READ_TIME_REPORTED:
				page.onReadTimeReported(first, second, text);
				break;
			case AD_CONFIG:
				page.parseAdConfig(text);
				break;
			case SET_RESULT:
				page.setResultAndFinish(first != 0);
				break;
			case OPEN_URL:
				// The listener gets the first chance at the address; if it returns false, the web
				// view loads it.
				if (!page.handleUrl(text)) {
					webView.loadUrl(text);
				}
				break;
			case CHOOSE_IMAGE:
				page.chooseImage(text);
				break;
			case HIDE:
				page.onHide();
				break;
			case SHOW:
				page.onShow();
				break;
			// Reached by CONFIRM, the last code below UNIQUE_ID.
			default:
				page.onConfirm();
				break;
			}
		}
	}
}
