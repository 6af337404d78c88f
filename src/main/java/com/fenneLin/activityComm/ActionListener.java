/*
 * Callback interface: one method taking the number of the chosen action.
 */
package com.fenneLin.activityComm;

/**
 * Receives the actions of the selection bar, numbered as for MenuCallback.
 */
public interface ActionListener
{
	public void onAction(int option);
}
