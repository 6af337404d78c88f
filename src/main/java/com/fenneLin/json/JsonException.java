/*
 * Wraps an org.json failure, using the cause's text as the message.
 */
package com.fenneLin.json;

/**
 * A JSON text that can't be parsed, or a value that is missing or of another type.
 */
public class JsonException extends Exception {

	public JsonException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
