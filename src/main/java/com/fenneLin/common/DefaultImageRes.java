package com.fenneLin.common;

import com.aerfa.reader.R;

/**
 * Pictures shown in place of an image that is not loaded yet.
 */
public final class DefaultImageRes {
	/** A book cover still loading. */
	public static final int placeholderRes = R.drawable.bookstore_cover_bg;

	private DefaultImageRes() {
	}
}
