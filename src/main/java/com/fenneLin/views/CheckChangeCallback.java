/*
 * Receives a CheckSwitchBox and its new checked state after each toggle.
 */
package com.fenneLin.views;

public interface CheckChangeCallback
{
	public void onSwitchChanged(CheckSwitchBox box, boolean checked);
}
