// Stand-in for the Weibo SDK (which can't be had): whoever hears the answer of a Weibo web call.
package com.sina.weibo.sdk.net;

public interface h {
	void a(String response);

	void a(com.sina.weibo.sdk.b.c_2 exception);
}
