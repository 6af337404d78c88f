/*
 * Reading history entry mapped by Gson, which reads and writes the fields marked with @Expose.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;

/**
 * A book of the reading history: name, category and when reading started and finished
 * (milliseconds, 0 while unfinished).
 */
public class BookReadedRecord {
	@Expose
	public String iBookName;
	@Expose
	public String iCategory;
	@Expose
	public long iStartTime;
	@Expose
	public long iFinishTime;
}
