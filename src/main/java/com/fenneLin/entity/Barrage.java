/*
 * Record filled from the server's JSON through Gson, using the fields marked with @Expose.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;

/**
 * One line of the store's scrolling news: who (phone, head image), how much (in fen; -99 marks
 * a plain text line) and when.
 */
public class Barrage {
	@Expose
	public String phone;
	@Expose
	public String headimg;
	@Expose
	public int amount;
	@Expose
	public String timeDesc;
}
