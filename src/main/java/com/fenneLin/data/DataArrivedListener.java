/*
 * Callback through which answers of server requests reach the code that asked; the boolean reports
 * whether the answer was taken.
 */
package com.fenneLin.data;

/**
 * Receives data requested from the book server. requestId is the kind of request, retCode 0 on
 * success, data the parsed answer (null on failure) and extras any values that came with it.
 * The return value tells whether the listener used the data.
 */
public interface DataArrivedListener {
	boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras);
}
