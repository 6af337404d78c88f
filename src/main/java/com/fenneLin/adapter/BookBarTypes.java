/*
 * Maps a post kind to its label colour by array index.
 */
package com.fenneLin.adapter;

/**
 * The kinds of book bar posts and the colour of each kind's label: 0 post, 1 discussion, 2 book
 * share, 3 book wanted, 4 recommendation, 5 event, 6 notice, 7 book comment.
 */
public final class BookBarTypes {
	static final int[] COLORS = { 0xFF5B9BD5, 0xFF4AA3A2, 0xFF70AD47, 0xFFED7D31, 0xFFE06666, 0xFF8E7CC3,
			0xFFA5A5A5, 0xFFC9A227 };

	private BookBarTypes() {
	}

	/** The label colour of a kind of post (a kind out of range takes that of a plain post). */
	public static int getColor(int type) {
		// Out-of-range kinds, e.g. -1 or 8, fall back to the plain-post colour.
		return type >= 0 && type < COLORS.length ? COLORS[type] : COLORS[0];
	}
}
