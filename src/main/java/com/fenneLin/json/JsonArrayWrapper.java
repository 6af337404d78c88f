/*
 * Wraps org.json's JSONArray and turns its checked JSONException into JsonException, so callers
 * deal with one exception type from this package.
 */
package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array; see JsonObjectWrapper.
 */
public class JsonArrayWrapper {

	final JSONArray array;

	public JsonArrayWrapper() {
		array = new JSONArray();
	}

	public JsonArrayWrapper(String json) throws JsonException {
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * Shares the given array rather than copying it, so a change made through either is seen by
	 * both.
	 */
	JsonArrayWrapper(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JsonObjectWrapper getObject(int index) throws JsonException {
		try {
			return new JsonObjectWrapper(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public String getString(int index) throws JsonException {
		try {
			return array.getString(index);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * Stores the wrapped JSONObject itself, so later changes to value show up in the array.
	 */
	public JsonArrayWrapper put(JsonObjectWrapper value) {
		array.put(value.obj);
		return this;
	}

	/**
	 * Returns the removed element as org.json holds it, not wrapped.
	 */
	public Object remove(int index) {
		return array.remove(index);
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
