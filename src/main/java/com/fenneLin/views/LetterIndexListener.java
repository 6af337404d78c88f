/*
 * LetterIndexView calls show on a press, update on each change of letter, and hide on release or
 * cancel.
 */
package com.fenneLin.views;

/** Told, while a LetterIndexView is touched, which letter is under the finger. */
public interface LetterIndexListener {
	void showLetterHit(String letter);

	void updateLetterHit(String letter);

	void hideLetterHit();
}
