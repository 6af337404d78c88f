/*
 * Plain mutable holder: an untyped data object plus a total.
 */
package com.fenneLin.book;

/**
 * Result of a reader's background task: its data (a chapter index, ...) and a total (pages).
 */
public class TaskResult {
	public Object data;
	public int total;
}
