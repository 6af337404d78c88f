/*
 * Four independent callbacks with no required order between them; each reports one outcome and
 * returns nothing, so an implementer handles each one on its own.
 */
package com.fenneLin.listener;

/**
 * Told by the book manager of the "my books" screen how an import or a file check went: the
 * number of books imported (-1: no suitable book), that the list needs a refresh, whether a
 * chosen file is valid, and messages for the user.
 */
public interface BookLoadListener
{
	public void onImportFinished(int count);

	public void onRefreshNeeded();

	public void onFileChecked(boolean valid);

	public void onMessage(String message);
}
