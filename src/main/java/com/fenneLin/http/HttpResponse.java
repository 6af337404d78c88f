/*
 * Carries an immutable result from perform or FileRequest to its delivery, and ResultDelivery
 * passes the four fields straight to onComplete. requestId is 0 for a received file.
 */
package com.fenneLin.http;

/**
 * The outcome of one request: the client's answer to an HttpRequest, or a file received by the
 * transfer server (FileRequest). statusCode and result follow HttpResultListener.
 */
public final class HttpResponse {
	public final int requestId;
	public final int statusCode;
	public final Object result;
	public final Object userData;

	public HttpResponse(int requestId, int statusCode, Object result, Object userData) {
		this.requestId = requestId;
		this.statusCode = statusCode;
		this.result = result;
		this.userData = userData;
	}
}
