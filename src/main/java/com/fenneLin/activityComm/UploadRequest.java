/*
 * FileRequest subclass for uploads. The constructor passes file, handler and size straight to
 * FileRequest, and a static helper deletes the "upload" folder under the app cache directory.
 */
package com.fenneLin.activityComm;

import android.os.Handler;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.FileRequest;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.IOException;

public final class UploadRequest extends FileRequest {
    public UploadRequest(File file, Handler handler, int requestSize) throws IOException {
        super(file, handler, requestSize);
    }

	/**
	 *  清除上传缓存目录
	 */
	public static void clearUploadCache() {
		FileUtils.deleteDirectory(MyApplication.getInstance()
				.getCacheDir().getAbsolutePath()+"/upload/");
	}
}
