/*
 * Delivers the book manager's scan messages to MyBooksActivity, dispatching on msg.what. A message
 * updates the empty view's text, refreshes the list, or hands a result back to the manager.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.books.BookManager2;

/**
 * Carries the book manager's news to the "my books" screen on the main thread: a scan starts,
 * how many books it found so far, its result, a list is ready, a new scan is wanted.
 */
final class UiHandler extends Handler
{
	final MyBooksActivity activity;

	UiHandler(MyBooksActivity activity)
	{
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages that arrive while the activity is finishing are dropped, so no view of a
		// closing screen is touched.
		if (activity.isFinishing())
		{
			return;
		}
		switch (msg.what)
		{
		case BookManager2.MSG_SCAN_START:
			activity.showScanningState();
			break;
		case BookManager2.MSG_SCAN_PROGRESS:
			activity.emptyView.setMessage("正在扫描(" + msg.arg1 + "本)");
			break;
		case BookManager2.MSG_SCAN_DONE:
			activity.bookManager.onScanDone(msg.obj);
			break;
		case BookManager2.MSG_LIST_READY:
			activity.refreshBookList();
			break;
		case BookManager2.MSG_RESCAN:
			activity.bookManager.rescan();
			break;
		default:
			break;
		}
	}
}
