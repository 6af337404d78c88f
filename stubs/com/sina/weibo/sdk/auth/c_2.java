// Stand-in for the Weibo sign-in SDK (which can't be had): whoever hears how a sign-in ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface c_2 {
	/** Cancelled. */
	void a();

	/** Done: the answer with access_token, uid and expires_in. */
	void a(Bundle values);

	/** Failed. */
	void a(com.sina.weibo.sdk.b.c_2 exception);
}
