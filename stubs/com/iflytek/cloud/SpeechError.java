// Stand-in for com.iflytek.cloud.SpeechError (speech SDK): the error that ends a sentence of g
// early, with the platform engine's error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int errorCode;

	public SpeechError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
