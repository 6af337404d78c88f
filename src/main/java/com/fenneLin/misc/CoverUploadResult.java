/*
 * Upload callback: on HTTP 200 it records the cover path carried as user data. Any other status
 * leaves the path unrecorded, so requestUpload sends that cover again later; progress updates are
 * ignored.
 */
package com.fenneLin.misc;

import com.fenneLin.http.HttpResultListener;

/** Marks a cover as sent once the server has taken it (the user data is its path). */
final class CoverUploadResult implements HttpResultListener {
	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		if (statusCode == 200) {
			CoverUploader.uploaded((String) userData);
		}
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
