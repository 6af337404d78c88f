/*
 * Holds a HashMap from drawable id to colour, together with the SkinManager that owns it.
 */
package com.fenneLin.theme;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawables that SkinManager tints with a colour of the current skin instead of loading a
 * skin's own file: drawable id to colour. Filled anew on every skin change.
 */
final class TintRegistry {
	final SkinManager skinManager;
	final Map<Integer, Integer> tints = new HashMap<Integer, Integer>();

	TintRegistry(SkinManager skinManager) {
		this.skinManager = skinManager;
	}

	void register(int drawableId, int color) {
		// Registering an id a second time replaces its earlier colour.
		tints.put(drawableId, color);
	}
}
