/*
 * Plain holder pairing a synchronisation result with an error message.
 */
package com.fenneLin.entity;

/**
 * Answer of a synchronisation request: the result, or the error that stopped it.
 */
public class InfoSynResponse {
	public Object resObj;
	public String error;
}
