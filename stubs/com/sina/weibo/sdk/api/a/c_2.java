// Stand-in for the Weibo share SDK (which can't be had): the answer to a share request.
package com.sina.weibo.sdk.api.a;

/** An answer: a, the request's transaction id; b, its code (0 done, 1 cancelled, 2 failed). */
public class c_2 {
	public String a;
	public int b;
}
