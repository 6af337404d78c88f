/*
 * Base for states that keep a public counter and an enabled flag; the flag starts true and disable
 * clears it.
 */
package com.fenneLin.adapter;

public abstract class ToggleState {
	public int count = 0;
	protected boolean enabled = true;
	
	protected ToggleState(){}
	
	public final boolean isEnabled(){
		return enabled;
	}
	
	public final void disable(){
		enabled = false;
	}

}
