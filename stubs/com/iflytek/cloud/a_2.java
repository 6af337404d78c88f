// Stand-in for com.iflytek.cloud.a_2 (the obfuscated name of the speech SDK's engine init
// listener), here the base of InitListener: told once whether the synthesizer g could start.
package com.iflytek.cloud;

public interface a_2 {
	/**
	 * code 0: the engine is ready; any other value is the platform engine's error code.
	 */
	void onInit(int code);
}
