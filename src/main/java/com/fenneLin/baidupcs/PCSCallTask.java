/*
 * FileSynHelper queues one of these on its worker for each disk call. run makes the call through
 * BaiduPCS, turns listings into BookSynTask lists, and always posts a PCSResultTask carrying op,
 * outcome, argument and result to the helper's handler.
 */
package com.fenneLin.baidupcs;

import android.content.Context;

import com.fenneLin.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one cloud disk call off the main thread and hands its result to FileSynHelper on the main
 * thread.
 */
final class PCSCallTask implements Runnable {
	/**
	 * deliver switches on the same codes; an unknown code makes no call, and deliver passes
	 * nothing on to delegates.
	 */
	static final int OP_YUN_BOOKS = 0;
	static final int OP_SEARCH = 1;
	static final int OP_STORAGE = 3;
	static final int OP_DELETE = 4;

	final FileSynHelper helper;
	final int op;
	final Object arg;

	PCSCallTask(FileSynHelper helper, int op, Object arg) {
		this.helper = helper;
		this.op = op;
		this.arg = arg;
	}

	/**
	 * A path is kept only if "/." appears nowhere after the root's length: KYunRoot + "/a.txt"
	 * stays, while KYunRoot + "/.sync/r" and a hidden KYunRoot + "/.b.txt" are dropped.
	 */
	private static List<FileSynHelper.BookSynTask> tasks(List<PCSFile> files) {
		List<FileSynHelper.BookSynTask> tasks = new ArrayList<FileSynHelper.BookSynTask>();
		for (PCSFile f : files)
			// the app's own folders (.sync, .user: reading records, avatar) hold no books
			if (f.path.indexOf("/.", FileSynHelper.KYunRoot.length()) < 0)
				tasks.add(new FileSynHelper.BookSynTask(FileSynHelper.bookOf(f)));
		return tasks;
	}

	@Override
	public void run() {
		Context context = MyApplication.getInstance();
		BaiduPCS pcs = BaiduPCS.getInstance(context);
		Object result = null;
		boolean ok = true;
		// Any IOException becomes ok false with a null result; the result is posted either way, so
		// delegates always hear back.
		try {
			switch (op) {
			case OP_YUN_BOOKS:
				result = tasks(pcs.list((String) arg));
				break;
			case OP_SEARCH:
				result = tasks(pcs.search(FileSynHelper.KYunRoot, (String) arg));
				break;
			case OP_STORAGE:
				result = pcs.quota();
				break;
			case OP_DELETE: {
				List<String> paths = new ArrayList<String>();
				for (FileSynHelper.BookSynTask t : (List<FileSynHelper.BookSynTask>) arg)
					paths.add(t.book.getRemoteFullPath());
				pcs.delete(paths);
				break;
			}
			default:
				break;
			}
		} catch (IOException e) {
			ok = false;
		}
		helper.handler.post(new PCSResultTask(helper, op, ok, arg, result));
	}
}
