// Stand-in for the Weibo share SDK (which can't be had): the text part of a Weibo message.
package com.sina.weibo.sdk.api;

/** Text of a message; g is the text. */
public class TextObject {
	public String g;
}
