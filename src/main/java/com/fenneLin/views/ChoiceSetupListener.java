/*
 * One callback reporting a CustomSingleChoice row and its new checked state.
 */
package com.fenneLin.views;

/**
 * Told when a CustomSingleChoice row is switched, with its new state.
 */
public interface ChoiceSetupListener {
	void onChoiceChanged(CustomSingleChoice choice, boolean checked);
}
