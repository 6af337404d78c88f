/*
 * Plain data holder with public fields; the ints default to 0 and the strings to null until set.
 */
package com.fenneLin.bookstore;

/**
 * A purchase the store asks for before a paid chapter can be read (the book server's answer to a
 * paid chapter): the tip, the account, the button text, the order page, the price and the
 * balance.
 */
public final class PurchaseInfo {
	public String tip;
	public String account;
	public String confirm;
	public String message;
	public String url;
	public int price;
	public int balance;
}
