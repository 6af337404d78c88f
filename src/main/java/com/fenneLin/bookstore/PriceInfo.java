/*
 * Plain data holder; options starts as an empty list rather than null, so callers can iterate it
 * without a null check.
 */
package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.List;

/**
 * What the store offers for the chapters that follow a paid one: the reader's balance and up to
 * three options (e.g. the next 20, 50 or 100 chapters), each with its price.
 */
public final class PriceInfo {
	public int balance;
	public List<PriceOption> options = new ArrayList<PriceOption>();

	/** One option: its price, its text, a note with its title and, if set, a page to buy it on. */
	public static final class PriceOption {
		public int price;
		public String description;
		public String noteTitle;
		public String note;
		public String url;
	}
}
