/*
 * Implementers return one resource id for every tab, since getIconResId takes no tab position.
 */
package com.fenneLin.adapter;

/**
 * A pager adapter whose tabs show an icon before their titles.
 */
public interface TabIconAdapter {
	int getIconResId();
}
