/*
 * Interface the shelf implements so the cover editor can ask it for cover categories.
 */
package com.fenneLin.views;

/**
 * The shelf's side of the cover editor: besides the editor's events it is asked for the
 * categories of the covers; version is that of the categories held (null: none).
 */
public abstract class CoverRequestListener extends BookShelfEventAdapter
{
	public abstract void requestCategories(String version);
}
