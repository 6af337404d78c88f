/*
 * Runs one fetch on ImageLoader's pool. The constructor captures the view's tags and whether the
 * network may be used. run downloads a URL into its cache file when needed, decodes it to the
 * tag_ten size and posts an ImageDeliverTask to the main thread. onComplete only records the
 * download's status code for run to check.
 */
package com.fenneLin.resource;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.theme.AppUtils;

import java.io.File;

/**
 * Fetches one view's picture on a loading thread: a URL into the disk cache (unless it is there
 * and not to be fetched afresh), then decodes it and hands it to the main thread.
 */
final class ImageLoadTask implements Runnable, HttpResultListener {
	private final ImageLoader loader;
	private final ImageView view;
	private final String source;
	private final boolean fade;
	private final boolean fresh;
	private final boolean networkAllowed;
	private final Object size;
	private int status;

	ImageLoadTask(ImageLoader loader, ImageView view, String source, boolean fade, boolean fresh) {
		this.loader = loader;
		this.view = view;
		this.source = source;
		this.fade = fade;
		this.fresh = fresh;
		// the view's tags are read here, on the main thread
		// the settings' "2/3G网络下载书籍封面" off (savetraffic) fetches on Wi-Fi alone
		this.networkAllowed = !Boolean.FALSE.equals(view.getTag(R.id.tag_second))
				&& (AppUtils.getCachedNetworkType() == 1 || !Config.GetBoolean("savetraffic", true));
		this.size = view.getTag(R.id.tag_ten);
	}

	@Override
	public void run() {
		String path = loader.localPath(source);
		// localPath maps only http(s) sources to a cache file, so a differing path marks a URL; a
		// plain file path is decoded as it is.
		boolean remote = !path.equals(source);
		Bitmap bitmap = null;
		// fresh (from tag_eight false or a caller asking to skip caches) downloads again even when
		// the cache file exists.
		if (remote && (fresh || !new File(path).exists())) {
			if (networkAllowed) {
				HttpRequest request = new HttpRequest(0, source, HttpMethod.METHOD_GET, this);
				request.setSavePath(path);
				HttpManager.getInstance().sendRequest(request, true);
			}
			// status is read right after sendRequest, so a picture is decoded only if onComplete
			// ran with 200 before that call returned; with the network not allowed it stays 0 and
			// null is delivered.
			if (status == 200) {
				bitmap = loader.decode(path, size);
			}
		} else {
			bitmap = loader.decode(path, size);
		}
		loader.mainHandler.post(new ImageDeliverTask(loader, view, source, bitmap, fade));
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		status = statusCode;
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
