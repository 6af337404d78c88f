package com.fenneLin.views;

/**
 * What the page of an H5 book tells the screen around it, through the script object "Client"
 * (see ClientScriptBridge); each call comes on the main thread.
 */
public interface PageStateListener {
	/** Client.setUniqueId(id): the shelf item of the book read. */
	void setUniqueId(int uniqueId);

	/** Client.setBookId(id) */
	void setBookId(int bookId);

	/** Client.openSurvey(url): a page to open in a screen of its own. */
	void openSurvey(String url);

	/** Client.longClickAppDesc(): acts as a long press on the screen's app line. */
	void performAppDescLongClick();
}
