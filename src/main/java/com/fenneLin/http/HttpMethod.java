/*
 * Only METHOD_POST changes how perform sends a request; every other case goes out as a GET with a
 * query.
 */
package com.fenneLin.http;

/**
 * The two methods the client sends. A GET carries the request's params in the query, a POST in
 * its body (form-encoded, or multipart when a form is set).
 */
public enum HttpMethod {
	METHOD_GET,
	METHOD_POST
}
