/*
 * Handler for batch-download messages sent to the contents manager. A what of 1 shows the progress
 * row with done/total counts. Negative codes hide the row and may restart the download or open
 * login or sign-in. A what of 2 starts a selected download from a list of four strings.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.theme.AppUtils;

import java.util.List;

final class ContentsDownloadHandler extends Handler {
    final YdxOnline_BookContentsManager manager;
	ContentsDownloadHandler(YdxOnline_BookContentsManager manager){
        this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if( msg.what == 1 ) {
			((LinearLayout)manager.progressText.getParent()).setVisibility(View.VISIBLE);
			manager.progressText.setText("章节批量下载中："+msg.arg1+"/"+msg.arg2);
		} else if(msg.what < 0) { //error
			((LinearLayout)manager.progressText.getParent()).setVisibility(View.GONE);
			// A positive arg1 on an error message restarts the manager's content download.
			if(msg.arg1 > 0) 
				manager.startContentDownload();
			if(msg.what == -2)  
				FileSynHelper.getInstance().login(manager,"all", 100);
            else if(msg.what == -3) {
                AppUtils.openSignPage();
            }
		} else if(msg.what == 2) {//select down
			@SuppressWarnings("unchecked")
			List<String> l = (List<String>)msg.obj;
			manager.selectDownload(l.get(0),l.get(1),l.get(2),l.get(3));
		}
	}
}
