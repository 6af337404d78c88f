// Stand-in for the Weibo share SDK (which can't be had): a share request.
package com.sina.weibo.sdk.api.a;

/** A request: a, its transaction id; c, the message to post. */
public class i {
	public String a;
	public com.sina.weibo.sdk.api.e c;
}
