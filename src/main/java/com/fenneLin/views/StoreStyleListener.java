/*
 * Callbacks for a refresh and for a change from one store style to another.
 */
package com.fenneLin.views;

public interface StoreStyleListener
{
	public void onRefresh();
	public void onStyleChanged(com.fenneLin.bookstore.BookMeta.MBookStoreStyle oldStyle, com.fenneLin.bookstore.BookMeta.MBookStoreStyle newStyle);
}
