/*
 * Runnable that, while the hosting activity is not finishing, shows a non-cancelable two-button
 * dialog asking whether to download the file. The answer goes to DownloadConfirmListener, which
 * reads this task's fields. The hint under the title is checked for .ttf first, then for book
 * files, and is otherwise empty.
 */
package com.fenneLin.views;

import android.app.Activity;

import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.util.FileUtils;

final class DownloadConfirmTask implements Runnable {
	
	final CommonWebView webView;
	final String fileName;
	final String downloadUrl;
	final long sourceId;
	/**
	 * Set from the finishWhenCancle argument. DownloadConfirmListener reads it after the dialog is
	 * answered.
	 */
	final boolean finishAfter;
	
	DownloadConfirmTask(CommonWebView id, String fileName, String downloadUrl, long sourceId, boolean finishWhenCancle) {
		this.webView = id;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.sourceId = sourceId;
		this.finishAfter = finishWhenCancle;
	}
	
	@Override
	public void run() {
		if( !((Activity)webView.getContext()).isFinishing() ) {
			String info = "";
    		if( fileName.endsWith(".ttf") ) {
    			info = "(下载完成后自动导入字体库)";
    		} else if( FileUtils.isBookFile(fileName) ) {
    			info = "(下载完成后自动加入书架)";
    		}
    		// The same builder is handed to the listener, so the listener can dismiss the dialog
    		// on any answer.
    		final DialogBuilder dialog = DialogBuilder.showDefaultDialog((Activity)webView.getContext(),true);
			dialog.setTitle("是否下载“"+fileName+"”？\n" + info)
            .setButtons("立即下载", "取消")
            .applyDim()
            .setDialogCancelable(false)
            .setCallback(new DownloadConfirmListener(this,dialog) );
		}
	}
	
}
