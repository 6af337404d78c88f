/*
 * A single callback through which the selection bar reports every action as one int code.
 */
package com.fenneLin.activityComm;

/**
 * Receives the actions of the selection bar: the index of a tool, Integer.MAX_VALUE to select all,
 * Integer.MIN_VALUE to clear the selection and -1 to leave selection.
 */
public interface MenuCallback
{
	public void onMenuAction(int type);
}
