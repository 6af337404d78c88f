// Stand-in for the Weibo SDK (which can't be had): a failure of a Weibo call.
package com.sina.weibo.sdk.b;

public class c_2 extends RuntimeException {
	public c_2(String message) {
		super(message);
	}
}
