package com.fenneLin.theme;

/**
 * Marks a screen that re-reads its colours and pictures itself when the skin changes.
 */
public interface OnThemeChangeListener {
}
