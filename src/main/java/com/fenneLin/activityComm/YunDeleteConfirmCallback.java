/*
 * Hands the given sync tasks to FileSynHelper for deletion when the dialog answers with button 0;
 * every other answer does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ResultCallback;

import java.util.List;

/**
 * Deletes the cloud files once the confirm button (0) is picked.
 */
final class YunDeleteConfirmCallback implements ResultCallback {
	final List<FileSynHelper.BookSynTask> tasks;

	YunDeleteConfirmCallback(List<FileSynHelper.BookSynTask> tasks) {
		this.tasks = tasks;
	}

	@Override
	public void onResult(int which) {
		if (which == 0)
			FileSynHelper.getInstance().deleteYunBooks(tasks);
	}
}
