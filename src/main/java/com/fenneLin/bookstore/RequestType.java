package com.fenneLin.bookstore;

/**
 * The step of a chapter purchase that the reader sends to the book server.
 */
public enum RequestType {
	/** The reader agreed to buy. */
	CONFIRM,
	/** The reader turned the purchase down. */
	CANCEL
}
