/*
 * Stores question fields in a private map and reads them back either as strings or as nested lists
 * of QuestionData. The static current field is shared state that any caller can read or replace.
 */
package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The check question the mobile store may ask before a chapter (a picture question with up to
 * four answers, each with the address that submits it), as keys and values; lists hold entries of
 * the same kind. current is the question being asked.
 */
public final class QuestionData {
	public static QuestionData current;

	private final Map<String, Object> values = new HashMap<String, Object>();

	public String getString(String key) {
		Object value = values.get(key);
		// Any stored object comes back through toString, so a number stored under the key returns
		// as its text; a missing key gives null.
		return value == null ? null : value.toString();
	}

	/** The entries under key (an empty list when there are none). */
	@SuppressWarnings("unchecked")
	public List<QuestionData> getList(String key) {
		Object value = values.get(key);
		// A non-list value under the key also yields a fresh empty list. The cast is unchecked, so
		// a list holding other types fails only when one of its elements is read.
		return value instanceof List ? (List<QuestionData>) value : new ArrayList<QuestionData>();
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
