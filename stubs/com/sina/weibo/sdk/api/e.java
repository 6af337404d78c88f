// Stand-in for the Weibo share SDK (which can't be had): a message to post (text and picture).
package com.sina.weibo.sdk.api;

/** A message: a, its text; b, its picture (either may be null). */
public class e {
	public TextObject a;
	public ImageObject b;
}
