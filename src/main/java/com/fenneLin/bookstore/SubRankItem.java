/*
 * Plain data holder; id defaults to 0 and title to null.
 */
package com.fenneLin.bookstore;

/**
 * One entry of a ranking's sub-rank strip: its id and title.
 */
public class SubRankItem {
	public long id;
	public String title;
}
