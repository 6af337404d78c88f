/*
 * Regular expressions that match book file names by extension, without regard to case after (?i);
 * index 3 takes every format the shelf knows.
 */
package com.fenneLin.theme;

/**
 * File name patterns of the book formats: 0 text, 1 UMD, 2 EPUB, 3 every book format.
 */
public final class BookFormats {

	public static final String[] extensions = {
			"(.+(\\.(?i)(txt))$)",
			"(.+(\\.(?i)(umd))$)",
			"(.+(\\.(?i)(epub))$)",
			"(.+(\\.(?i)(txt|umd|epub|mobi|azw[3|4]?|ucnovel))$)" };

	private BookFormats() {
	}
}
