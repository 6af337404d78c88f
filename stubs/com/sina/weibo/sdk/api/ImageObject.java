// Stand-in for the Weibo share SDK (which can't be had): the picture part of a Weibo message.
package com.sina.weibo.sdk.api;

/** A picture of a message; g is its JPEG bytes. */
public class ImageObject {
	public byte[] g;
}
