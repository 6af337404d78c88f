/*
 * Wraps org.json's JSONObject. The get methods rethrow JSONException as JsonException, the opt
 * methods pass through to the matching org.json call with its default, and every put returns this
 * so calls can be chained. Wrapper values are unwrapped to their JSONObject or JSONArray before
 * storing, so they nest as real JSON and toString prints them.
 */
package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * A JSON object. The get methods throw JsonException for a missing key or a value of another
 * type; the opt methods answer a default instead.
 */
public class JsonObjectWrapper {

	/**
	 * Package-private so JsonArrayWrapper can store the object itself inside an array.
	 */
	final JSONObject obj;

	public JsonObjectWrapper() {
		obj = new JSONObject();
	}

	public JsonObjectWrapper(String json) throws JsonException {
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * Shares the given object rather than copying it.
	 */
	JsonObjectWrapper(JSONObject obj) {
		this.obj = obj;
	}

	public boolean has(String key) {
		return obj.has(key);
	}

	/** The keys of the object, null for an empty one. */
	public JsonArrayWrapper names() {
		JSONArray names = obj.names();
		// org.json gives null names for an object with no keys; that is passed on as null, not as
		// an empty array.
		return names == null ? null : new JsonArrayWrapper(names);
	}

	public String getString(String key) throws JsonException {
		try {
			return obj.getString(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/** The value as text, whatever its type; null when missing. */
	public String getStringValue(String key) {
		Object v = obj.opt(key);
		// JSONObject.NULL, the JSON null, counts as missing; any other value goes through
		// toString, so 5 gives "5" and true gives "true".
		return v == null || v == JSONObject.NULL ? null : v.toString();
	}

	public int getInt(String key) throws JsonException {
		try {
			return obj.getInt(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * Never throws: def is returned when the value is missing or can't be read as a number.
	 */
	public int getInt(String key, int def) {
		return obj.optInt(key, def);
	}

	public long getLong(String key) throws JsonException {
		try {
			return obj.getLong(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public double getNumber(String key) throws JsonException {
		try {
			return obj.getDouble(key);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public boolean getBoolean(String key, boolean def) {
		return obj.optBoolean(key, def);
	}

	public JsonObjectWrapper getObject(String key) throws JsonException {
		try {
			return new JsonObjectWrapper(obj.getJSONObject(key));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonArrayWrapper getArray(String key) throws JsonException {
		try {
			return new JsonArrayWrapper(obj.getJSONArray(key));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public String optString(String key) {
		return obj.optString(key);
	}

	public String optString(String key, String def) {
		return obj.optString(key, def);
	}

	public int optInt(String key, int def) {
		return obj.optInt(key, def);
	}

	public long optLong(String key) {
		return obj.optLong(key);
	}

	public long optLong(String key, long def) {
		return obj.optLong(key, def);
	}

	public boolean optBoolean(String key, boolean def) {
		return obj.optBoolean(key, def);
	}

	/** The number, or 0 when missing. */
	public double optNumber(String key) {
		// Also 0 when the value can't be read as a number.
		return obj.optDouble(key, 0);
	}

	/** The array, or null when missing. */
	public JsonArrayWrapper optJsonArray(String key) {
		JSONArray array = obj.optJSONArray(key);
		return array == null ? null : new JsonArrayWrapper(array);
	}

	/**
	 * Same as optJsonArray, under org.json's spelling.
	 */
	public JsonArrayWrapper optJSONArray(String key) {
		return optJsonArray(key);
	}

	public JsonObjectWrapper put(String key, String value) throws JsonException {
		return putValue(key, value);
	}

	public JsonObjectWrapper put(String key, int value) throws JsonException {
		// Boxed so that all puts share putValue.
		return putValue(key, Integer.valueOf(value));
	}

	public JsonObjectWrapper put(String key, long value) throws JsonException {
		return putValue(key, Long.valueOf(value));
	}

	public JsonObjectWrapper put(String key, boolean value) throws JsonException {
		return putValue(key, Boolean.valueOf(value));
	}

	public JsonObjectWrapper put(String key, JsonArrayWrapper value) throws JsonException {
		// A null wrapper stores null, which org.json treats as removing the key.
		return putValue(key, value == null ? null : value.array);
	}

	/** A wrapper value is stored as its JSON. */
	public JsonObjectWrapper put(String key, Object value) throws JsonException {
		// Wrappers are swapped for the JSONObject or JSONArray they hold so the value is stored as
		// JSON; other values go to org.json unchanged.
		if (value instanceof JsonObjectWrapper)
			value = ((JsonObjectWrapper) value).obj;
		else if (value instanceof JsonArrayWrapper)
			value = ((JsonArrayWrapper) value).array;
		return putValue(key, value);
	}

	JsonObjectWrapper putValue(String key, Object value) throws JsonException {
		try {
			// org.json throws for a null key or a non-finite number, and that failure becomes
			// JsonException.
			obj.put(key, value);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return obj.toString();
	}
}
