/*
 * decodeQuery splits on '&', cuts each pair at its first '=', and URL-decodes both halves as
 * UTF-8; parse makes the same call.
 */
package com.fenneLin.baiduoauth;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the parameters of a URL query ("a=1&b=2", without the '?') into a Bundle of strings,
 * decoded. A name without '=' gets an empty value; a repeated name keeps its last value.
 */
public final class UrlParams {
	private UrlParams() {
	}

	public static Bundle decodeQuery(String query) {
		Bundle bundle = new Bundle();
		if (query == null || query.length() == 0) {
			return bundle;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			// Only the first '=' splits, so "k=a=b" gives k = "a=b"; in "a=1&&b" the empty pair is
			// skipped and b gets an empty value.
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			bundle.putString(decode(name), decode(value));
		}
		return bundle;
	}

	public static Bundle parse(String query) {
		return decodeQuery(query);
	}

	private static String decode(String s) {
		try {
			// A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException,
			// which reaches the caller.
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
