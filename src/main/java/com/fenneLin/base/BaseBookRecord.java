/*
 * The decoders do nothing and the encoders return a new empty JsonObjectWrapper, so a subclass
 * calls super for the object, adds its fields and returns it; the list an entry belongs to decides
 * which pair of methods is used.
 */
package com.fenneLin.base;

import com.fenneLin.json.JsonObjectWrapper;

/**
 * A record kept as JSON in two lists, the running list and the history. Subclasses add their
 * fields to the object that this class starts.
 */
public abstract class BaseBookRecord {

	/** Reads the record from its entry of the running list. */
	public void deCodeExcuteList(JsonObjectWrapper obj) {
	}

	/** Reads the record from its entry of the history. */
	public void deCodeHistorList(JsonObjectWrapper obj) {
	}

	/** A new entry for the running list. */
	public JsonObjectWrapper enCodeExcuteList() {
		return new JsonObjectWrapper();
	}

	/** A new entry for the history. */
	public JsonObjectWrapper enCodeHistoryList() {
		return new JsonObjectWrapper();
	}
}
