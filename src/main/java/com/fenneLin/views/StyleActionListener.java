/*
 * One method hands a tapped link's action, with its classify and clickType values, to the
 * receiver.
 */
package com.fenneLin.views;

/**
 * Receives the action of a tapped link in a style's label text.
 */
public interface StyleActionListener {
	void dispatchAction(ActionData action, long classify, int clickType);
}
