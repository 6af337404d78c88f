/*
 * Handles the answer from the download confirmation dialog that DownloadConfirmTask builds, and
 * routes the task's file by its name ending. On result 0, .apk and .ttf files go to
 * DownloadService with a target folder under external storage. Book, .zip and .rar files become a
 * BookDownloadTask that is put on the shelf, and plain book files also get a read record. Whether
 * the hosting activity is then finished depends on the task's finishAfter flag and on which branch
 * ran.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.bookstore.BookMeta.MBookDetailInfo;
import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.util.FileUtils;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.theme.DeviceEnvironment;

final class DownloadConfirmListener implements ResultCallback {

	final DownloadConfirmTask task;
	final DialogBuilder dialog;
	
	DownloadConfirmListener(DownloadConfirmTask id, DialogBuilder builder) {
		task = id;
		dialog = builder;
	}
	
	@Override
	public void onResult(int arg2) {
		// The dialog is closed first for every result, before any branch runs.
		dialog.getDialog().dismiss();
		switch ( arg2 ) {
		case 0:
			// The endings are tested in this order, so a name ending in .apk or .ttf never reaches
			// the book branch.
			if( task.fileName.endsWith(".apk") ) {
				Intent variable = new Intent(task.webView.getContext(),DownloadService.class);
				variable.putExtra("title", task.fileName);
				variable.putExtra("downurl", task.downloadUrl);
				// The .apk and .ttf branches pass DownloadService the same extras, title and
				// download URL, and differ only in the target folder.
				variable.putExtra("path", DeviceEnvironment.externalPath+"/.iBook_tmp123/apks/");
				task.webView.getContext().startService(variable);
				return;
			} else if( task.fileName.endsWith(".ttf") ) {
				Intent variable = new Intent(task.webView.getContext(),DownloadService.class);
				variable.putExtra("title", task.fileName);
				variable.putExtra("downurl", task.downloadUrl);
				variable.putExtra("path", DeviceEnvironment.externalPath+"/iBook/fonts/");
				task.webView.getContext().startService(variable);
				return;
			} else if( FileUtils.isBookFile(task.fileName) || task.fileName.endsWith(".zip") || task.fileName.endsWith(".rar") ) {
				ConnectionHelper.checkDownloadUrl(task.downloadUrl);
				MBookDetailInfo book = new MBookDetailInfo();
				book.id = 0;
				book.type = 0;
				book.title = BookFileInfo.getBookName(task.fileName);	
				book.author = "";
				BookSourceInfo source = new BookSourceInfo();
				source.url = task.downloadUrl;
				// The task's long value goes through FileUtils.formatSize, and the resulting name
				// is also passed to AddReadRecord below.
				source.name = FileUtils.formatSize(task.sourceId);
				book.source = source;
				BookDownloadTask dTask = BookShelfManager.createTask(book, BookFileInfo.getFileFormat(task.fileName), null, "书吧");
				// When the task's state is 5, nothing is shown or added, and control falls through
				// to the finishAfter check.
				if( dTask.state != 5 ) {
					// Archives are only put on the shelf and get no read record. Unlike plain book
					// files, they then fall through to the finishAfter check.
					if( task.fileName.endsWith(".zip") || task.fileName.endsWith(".rar") ) {
						Toast.makeText(task.webView.getContext(), "开始下载，完成后自动解压并添加到书架", Toast.LENGTH_SHORT).show();
						if( !BookShelfManager.isInShelf(dTask) ) {
							BookShelfManager.addToShelf(dTask);
						}
					} else {
						// readRecord[0] picks the outcome. A value of -10 shows the start toast,
						// refreshes the float view and stores readRecord[2] as the task's
						// uniqueId. A value of -1 shows nothing. Any other value shows the
						// already-on-shelf toast.
						long[] readRecord = Config.AddReadRecord(-1, dTask.filePath, "", FileUtils.getFileType(dTask.filePath), 0, source.name, "", false, false, 2, 2, Integer.MAX_VALUE);
						if(readRecord[0] == -10) {
							Toast tip = Toast.makeText(MyApplication.getInstance(), "开始下载，完成后可在书架上直接阅读", Toast.LENGTH_SHORT);
							tip.setGravity(Gravity.CENTER,0,0);
							tip.show();
							MyApplication.getInstance().refreshFloatView();
							dTask.uniqueId = readRecord[2];
							if( !BookShelfManager.isInShelf(dTask) ) {
								BookShelfManager.addToShelf(dTask);
							}
						} else if( readRecord[0] != -1 ) {
							Toast tip = Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT);
							tip.show();
						}
						// Because of this return, a plain book file never triggers finishAfter,
						// whatever AddReadRecord returned.
						return;
					} 
				}
			}
			break;
		default:
			break;
		}
		// This is reached for any result other than 0, for state 5, for archives, and for names
		// that match no branch. The .apk, .ttf and plain book branches have already returned.
		if( task.finishAfter ) {
			((Activity) task.webView.getContext()).finish();
		}
	}

}
