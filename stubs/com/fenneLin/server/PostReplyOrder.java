// Part of the book server stand-in (see BookServer): orders book bar posts by their replies.
package com.fenneLin.server;

import java.util.Comparator;

/** Most replied first; equal ones keep their order. */
final class PostReplyOrder implements Comparator<Catalogue.Post> {
	private final BookBar bar;

	PostReplyOrder(BookBar bar) {
		this.bar = bar;
	}

	@Override
	public int compare(Catalogue.Post a, Catalogue.Post b) {
		return bar.replyCount(b) - bar.replyCount(a);
	}
}
