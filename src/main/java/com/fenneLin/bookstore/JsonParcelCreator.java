package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Writes a data object into a parcel as its JSON (its @Expose fields) and makes it again from there.
 */
final class JsonParcelCreator<T> implements Parcelable.Creator<T> {
	static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	final Class<T> type;

	JsonParcelCreator(Class<T> type) {
		this.type = type;
	}

	static void write(Object obj, Parcel dest) {
		dest.writeString(GSON.toJson(obj));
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
