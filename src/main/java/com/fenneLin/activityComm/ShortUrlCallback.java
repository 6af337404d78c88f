/*
 * Completes a Weibo share once the short-link request answers. Code 0 with a non-empty String uses
 * the short link. Anything else, such as an error code, null, another type or empty text, uses the
 * long link, so the share always goes out.
 */
package com.fenneLin.activityComm;

import com.fenneLin.data.DataArrivedListener;

/** The short address of a Weibo share; without one the share goes out with the long one. */
final class ShortUrlCallback implements DataArrivedListener {
	private final WBShareActivity activity;
	private final String longUrl;

	ShortUrlCallback(WBShareActivity activity, String longUrl) {
		this.activity = activity;
		this.longUrl = longUrl;
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		String shortUrl = retCode == 0 && data instanceof String ? (String) data : null;
		activity.shareFromIntent(shortUrl != null && shortUrl.length() > 0 ? shortUrl : longUrl);
		return true;
	}
}
