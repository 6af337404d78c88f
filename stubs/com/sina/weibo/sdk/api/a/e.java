// Stand-in for the Weibo share SDK (which can't be had): whoever hears the answers of shares.
package com.sina.weibo.sdk.api.a;

/** Told the answer to a share request. */
public interface e {
	void a(c_2 response);
}
