/*
 * Reads one string from the parcel and turns it into an object of the given class with Gson.
 * newArray builds a typed array by reflection, so one creator class serves any data type.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Makes a data object again from the JSON (its @Expose fields) that BookMeta.JsonParcelable wrote
 * into a parcel.
 */
final class JsonParcelCreator<T> implements Parcelable.Creator<T> {
	static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	final Class<T> type;

	JsonParcelCreator(Class<T> type) {
		this.type = type;
	}

	@Override
	public T createFromParcel(Parcel source) {
		return GSON.fromJson(source.readString(), type);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] newArray(int size) {
		return (T[]) java.lang.reflect.Array.newInstance(type, size);
	}
}
