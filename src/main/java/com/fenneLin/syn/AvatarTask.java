/*
 * Runs on InforSynHelper's worker thread: it talks to the cloud disk, builds the avatar link from
 * the file's change time and posts a PortraitTask to the main thread.
 */
package com.fenneLin.syn;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.BaiduPCS;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the avatar (with a path) or looks the uploaded one up (without), then makes its link the
 * user's portrait.
 */
final class AvatarTask implements Runnable {
	final InforSynHelper helper;
	final String avatarPath;

	AvatarTask(InforSynHelper helper, String avatarPath) {
		this.helper = helper;
		this.avatarPath = avatarPath;
	}

	@Override
	public void run() {
		BaiduPCS pcs = BaiduPCS.getInstance(MyApplication.getInstance());
		try {
			// Either way f describes the file at KAvatarPath; a null result (nothing uploaded, or
			// no such file) leaves the portrait alone.
			PCSFile f = avatarPath != null ? pcs.upload(new File(avatarPath), InforSynHelper.KAvatarPath, null)
					: pcs.meta(InforSynHelper.KAvatarPath);
			if (f == null)
				return;
			// the change time in the link makes a new avatar load anew
			String link = FileSynHelper.getInstance().getCloudLink(InforSynHelper.KAvatarPath) + "&t=" + f.mtime;
			helper.handler.post(new PortraitTask(link));
		} catch (IOException e) {
			// the portrait stays as it was
		}
	}
}
