/*
 * The texts are static and writable, so a change made anywhere is seen everywhere; iOrderUrl
 * starts null and the private constructor blocks instances.
 */
package com.fenneLin.bookstore;

/**
 * The texts of the order dialog of a book that must be bought before it can be downloaded
 * (store 2), and the address of the last order asked for (asked again after a sign-in).
 */
public final class BookSourceType {
	public static String iConfirmText = "购买";
	public static String iCancelText = "取消";
	public static String iTip = "本书需要购买后才能下载";
	public static String iExtTip = "";
	public static String iOrderUrl;

	private BookSourceType() {
	}
}
